// Stand-in for net.tsz.afinal.http.AjaxCallBack: the callbacks of a request, called on the main thread.
// onSuccess gets the reply's body as a String; onFailure gets the error (null for an HTTP error
// status), the status (0 when no reply came) and the body or the error's text.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
