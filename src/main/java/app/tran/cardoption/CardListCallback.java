/*
 * Callback for the card list request. It copies the returned cards into the presenter's list and a
 * copied shared cache, then redraws. A failure leaves both lists untouched but still refreshes.
 */
package app.tran.cardoption;

import com.sfhw.yapsdk.yap.model.Card;
import com.sfhw.yapsdk.yap.network.response.CardListResponse;

import app.network.request.AppConfig;
import app.network.request.ResponseCallback;

/**
 * Puts the loaded cards into the presenter and the shared cache, then shows the list.
 */
public class CardListCallback implements ResponseCallback<CardListResponse> {
    private final CardOptionPresenter presenter;

    public CardListCallback(CardOptionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(CardListResponse data, Object request, boolean isCache) {
        // A null body or null card list keeps the current cards. An empty list clears both the
        // presenter's cards and the cache.
        if (data != null && data.data != null) {
            presenter.cards.clear();
            presenter.cards.addAll(data.data);
            // Cache entries are made with the Card copy constructor, so later edits to the
            // presenter's cards do not reach the cache. The lock on the list matches the one
            // CardOptionActivity takes when deleting.
            synchronized (AppConfig.cardCache) {
                AppConfig.cardCache.clear();
                for (Card card : data.data) {
                    AppConfig.cardCache.add(new Card(card));
                }
            }
        }
        presenter.refreshCardList();
    }

    @Override
    public void onFailure(Exception error, Object request) {
        presenter.refreshCardList();
    }
}
