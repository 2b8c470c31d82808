/*
 * Drives the card-selection screen. handleIntent looks up the order named by the odrId extra
 * through HttpClientHolder and then either shows its amount or finishes the activity. loadCards
 * then fills the list in one of three ways: from a copy of the shared AppConfig.cardCache, from a
 * CardListRequest that is handed this presenter through CardListCallback, or with no cards at all.
 * refreshCardList rebuilds the adapter from the cards field each time it runs. handleIntent must
 * run before loadCards, because loadCards does nothing while tranOdr is null.
 */
package app.tran.cardoption;

import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.sfhw.yapsdk.yap.model.Card;
import com.sfhw.yapsdk.yap.model.HeaderListData;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.mvp.card.option.CardOptionActivity;

import app.network.request.HttpClientHolder;
import sdk.pay.core.R;

import app.network.util.Logger;
import tran.lib.core.ui.adapter.CardAdapter;
import tran.lib.core.ui.adapter.CardOptionAdapter;
import app.network.request.AppConfig;
import tran.lib.core.ui.helper.ResultListener;
import tran.lib.core.ui.mvp.base.AmountView;
import tran.lib.core.ui.mvp.base.LoadingActivity;
import app.pay.request.CardListRequest;
import app.network.request.Codec;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡界面的Presenter实现类
 */

public class CardOptionPresenter implements CardOptionContract {

    public final Logger.LogConfig logTag = new Logger.LogConfig("CardOptionPresenter");

    public ComponentActivity activity;
    public TranOdr tranOdr;
    public String odrId;
    public final CardOptionView<CardOptionContract> view;

    /**
     * Holds the cards listed between the header row and the add-card row; loadCards replaces its
     * contents from the cache, and refreshCardList reads it on every rebuild.
     */
    public final List<Card> cards = new ArrayList<>();

    /**
     * The view must be a CardOptionActivity, because it is cast to one to register this presenter;
     * any other view type throws ClassCastException.
     */
    public CardOptionPresenter(ComponentActivity activity, CardOptionView<CardOptionContract> view) {
        this.activity = activity;
        this.view = view;
        ((CardOptionActivity) this.view).setPresenter(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null intent leaves odrId and tranOdr unchanged, so the check below finishes the screen
        // unless an earlier call already set both.
        if (intent != null) {
            odrId = intent.getStringExtra("odrId");
            tranOdr = HttpClientHolder.getInstance().getOdr(odrId);
        }

        // An id with no matching order is treated the same as a missing id: the screen closes
        // instead of showing an amount.
        if (odrId == null || tranOdr == null) {
            Logger.error(logTag, "mOdrId can not null");
            if (view != null) {
                ((CardOptionActivity) view).finish();
            }
        } else {
            if (view != null) {
                ((AmountView) view).setAmount(tranOdr.getTranAmt());
            }
        }
    }

    @Override
    public void reportCardShow() {
        // activity is nulled by detachView, so reports made after detach are skipped.
        if (activity != null) {
            ResultListener.reportShow(activity, odrId, ResultListener.Page.CARD);
        }
    }

    @Override
    public void reportCardClick() {
        if (activity != null) {
            ResultListener.reportClick(activity, odrId, ResultListener.Page.CARD);
        }
    }

    @Override
    public String getOdrId() {
        return odrId;
    }

    @Override
    public void loadCards() {
        // Before handleIntent has found an order, or after detachView, this call does nothing.
        if (view != null && activity != null && tranOdr != null) {
            // 先算EachToken，然后从缓存取卡，没有缓存再加载卡列表
            if (!tranOdr.isRealPhone()) {
                // Orders that are not real-phone ones skip both the cache and the network, so the
                // list shows whatever cards already holds.
                refreshCardList();
            } else {
                String eachToken = Codec.getEachToken(tranOdr);
                // An empty token gives the same cache-less rebuild as a non-real-phone order.
                if (TextUtils.isEmpty(eachToken)) {
                    refreshCardList();
                } else {
                    // 从缓存中读取卡列表
                    List<Card> cache = new ArrayList<>();
                    // Each cached card is wrapped in a new Card built from it while the lock on
                    // AppConfig.cardCache is held, so other code that locks the cache cannot
                    // change it mid-loop.
                    synchronized (AppConfig.cardCache) {
                        for (Card card : AppConfig.cardCache) {
                            cache.add(new Card(card));
                        }
                    }

                    // A non-empty cache replaces cards and rebuilds the list at once with no
                    // request. An empty cache shows the loading indicator and requests the list
                    // using the FC type, the order's mid and the client's primary flag.
                    if (cache.size() > 0) {
                        Logger.info(logTag, "use local card cache");
                        cards.clear();
                        cards.addAll(cache);
                        refreshCardList();
                    } else {
                        ((LoadingActivity) view).showLoading();
                        CardListRequest.create(activity, eachToken, TranOdr.TRAN_TYPE.FC, tranOdr.getMid(),
                                HttpClientHolder.getInstance().isPrimary(), new CardListCallback(this)).execute();
                    }
                }
            }
        }
    }

    /**
     * Rows are ordered as header, then the cards, then an add-card entry, and a fresh
     * CardOptionAdapter with the activity as listener is installed. For example, two cards with a
     * live activity give four rows; once activity is null, the header and add-card rows are left
     * out.
     */
    public void refreshCardList() {
        // This hides any indicator shown in loadCards, whether or not a request was made.
        if (view != null) ((LoadingActivity) view).hideLoading();

        // The list is raw because it mixes HeaderListData and Card rows.
        List displays = new ArrayList<>();
        if (activity != null) {
            displays.add(new HeaderListData(activity.getString(R.string.native_card_header)));
        }
        if (cards.size() > 0) {
            displays.addAll(cards);
        }
        if (activity != null) {
            Card addCard = new Card();
            addCard.setAddCard(true);
            addCard.setName(activity.getString(R.string.native_add_card));
            displays.add(addCard);
        }
        if (view != null) {
            CardOptionActivity cardActivity = (CardOptionActivity) view;
            CardAdapter adapter = new CardOptionAdapter(displays);
            adapter.listener = cardActivity;
            cardActivity.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void detachView() {
        // Only activity is cleared and view stays set, so a later refreshCardList still installs
        // an adapter, just without the header and add-card rows.
        activity = null;
    }
}
