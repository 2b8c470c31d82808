package payment.sdk.core.tran.pay;

/**
 * The host app's listener for the outcome of a payment.
 */
public interface PayListener {
}
