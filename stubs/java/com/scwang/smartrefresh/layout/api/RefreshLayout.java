// Stand-in for the refresh layout library com.scwang.smartrefresh (1.x API): the layout as the
// listeners receive it; the app calls nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
