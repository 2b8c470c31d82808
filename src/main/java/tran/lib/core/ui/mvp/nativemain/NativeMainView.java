package tran.lib.core.ui.mvp.nativemain;

/**
 * The screen that a native main presenter of type T draws on.
 */
public interface NativeMainView<T> {
}
