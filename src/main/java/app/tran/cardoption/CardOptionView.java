package app.tran.cardoption;

/**
 * The card screen as its presenter sees it.
 */
public interface CardOptionView<T> {
    /**
     * The card screen relies on the presenter's constructor calling this.
     */
    void setPresenter(T presenter);
}
