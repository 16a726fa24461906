// Stand-in for the pull-to-refresh library com.handmark.pulltorefresh: the header's texts.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
