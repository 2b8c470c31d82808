/*
 * The native main presenter's calls: load config, handle row taps, detach the view.
 */
package tran.lib.core.ui.mvp.nativemain;

import com.sfhw.yapsdk.yap.model.NativeListData;

public interface NativeMainContract {
    void loadConfig();

    void onItemClick(NativeListData item);

    void detachView();
}
