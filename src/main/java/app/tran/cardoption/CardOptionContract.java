package app.tran.cardoption;

import android.content.Intent;

/**
 * What the card screen asks of its presenter.
 */
public interface CardOptionContract {
    /**
     * The card screen calls this first, before loading or reporting anything.
     */
    void handleIntent(Intent intent);

    void reportCardShow();

    void reportCardClick();

    String getOdrId();

    void loadCards();

    void detachView();
}
