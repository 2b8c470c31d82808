package tran.lib.core.ui.mvp.base;

/**
 * A screen that shows the order's amount.
 */
public interface AmountView {
    /**
     * The amount arrives as text, so any formatting happens before this call.
     */
    void setAmount(String amount);
}
