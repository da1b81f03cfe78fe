/*
 * Base presenter that holds the attached view between attachView and detachView, and a context set
 * once through setContext. The context is held through a SoftReference, so getContext can return
 * null after the context is collected; calling getContext before setContext throws.
 */
package cn.garteno.toolkit.mvp;

import android.content.Context;
import android.util.Log;

import java.lang.ref.SoftReference;

public class BasePresenter<T extends PresenterView> {

    protected T view;

    private SoftReference<Context> contextRef;

    public void attachView( T view ) {
        Log.i("mvp", "attachView -----------------------------------");
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void setContext( Context context ) {
        // Only the first context is kept; later calls are ignored.
        if ( contextRef == null ) {
            this.contextRef = new SoftReference<Context>(context);
        }
    }

    public Context getContext() {
        if ( contextRef != null ) {
            return this.contextRef.get();
        } else {
            throw new IllegalArgumentException("Please first setContext ");
        }
    }

}
