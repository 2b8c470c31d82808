/*
 * The card screen. onCreate builds the list view and creates the presenter, which attaches itself
 * through setPresenter. The presenter then reads the intent, loads the saved cards and reports the
 * show. A delete sends DeleteCardRequest with the phone-number token and card id. On status 1 it
 * drops that card from both the presenter's list and the shared cache, then refreshes. A card tap
 * here only reports a click.
 */
package com.sfhw.yapsdk.yap.mvp.card.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sfhw.yapsdk.yap.model.Card;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.network.response.DeleteCardResponse;

import java.util.Objects;

import app.network.request.AppConfig;
import app.network.request.Codec;
import app.network.request.HttpClientHolder;
import app.network.request.ResponseCallback;
import app.pay.request.DeleteCardRequest;
import app.tran.cardoption.CardOptionContract;
import app.tran.cardoption.CardOptionPresenter;
import app.tran.cardoption.CardOptionView;
import sdk.pay.core.R;
import tran.lib.core.ui.adapter.CardAdapter;
import tran.lib.core.ui.mvp.base.AmountView;
import tran.lib.core.ui.mvp.base.LoadingActivity;

/**
 * The card screen: the order's amount and its phone's saved cards, with an add-card row.
 */
public class CardOptionActivity extends LoadingActivity implements CardOptionView<CardOptionContract>, AmountView,
        CardAdapter.Listener {
    public RecyclerView recyclerView;
    public CardOptionPresenter presenter;
    private TextView amountView;

    /**
     * The order travels by id only, under the extra key "odrId". The result comes back to the
     * caller under requestCode.
     */
    public static void start(Activity activity, String odrId, int requestCode) {
        Intent intent = new Intent(activity, CardOptionActivity.class);
        intent.putExtra("odrId", odrId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tran_native_main_frm);
        amountView = findViewById(R.id.tv_amt);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // presenter is assigned only in setPresenter, so this constructor call must reach it
        // before the next line uses the field.
        new CardOptionPresenter(this, this);
        presenter.handleIntent(getIntent());
        // Skips loading and reporting when the screen is already finishing, for example after
        // handleIntent has ended it.
        if (!isFinishing()) {
            presenter.loadCards();
            presenter.reportCardShow();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while this view is still whole.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setPresenter(CardOptionContract presenter) {
        // The cast ties this screen to CardOptionPresenter; any other contract type throws
        // ClassCastException.
        this.presenter = (CardOptionPresenter) presenter;
    }

    @Override
    public void setAmount(String amount) {
        amountView.setText(getString(R.string.native_tran_amt, amount));
    }

    @Override
    public void onCardClick(Card card) {
        presenter.reportCardClick();
    }

    @Override
    public void onDeleteCard(Card card) {
        // Saved cards are keyed by the SHA-256 token of the order's phone number. The delete uses
        // that token with FC as the tran type, the order's mid and the current host choice.
        TranOdr odr = presenter.tranOdr;
        showLoading();
        DeleteCardRequest.create(this, Codec.getEachToken(odr), card.cardId, TranOdr.TRAN_TYPE.FC, odr.getMid(),
                HttpClientHolder.getInstance().isPrimary(), new ResponseCallback<DeleteCardResponse>() {
                    @Override
                    public void onSuccess(DeleteCardResponse data, Object request, boolean isCache) {
                        // Only status 1 counts as deleted. Any other status, or an empty body,
                        // just ends loading and keeps the card.
                        if (data == null || data.getStatus() != 1) {
                            hideLoading();
                            return;
                        }
                        // Matches by cardId with Objects.equals, so two null ids also match. The
                        // shared cache is changed under its own lock.
                        presenter.cards.removeIf(c -> Objects.equals(c.cardId, card.cardId));
                        synchronized (AppConfig.cardCache) {
                            AppConfig.cardCache.removeIf(c -> Objects.equals(c.cardId, card.cardId));
                        }
                        // Refreshes after both lists have dropped the card, as CardListCallback
                        // refreshes after filling them.
                        presenter.refreshCardList();
                    }

                    @Override
                    public void onFailure(Exception error, Object request) {
                        // A failed request keeps the card in both lists; only the loading view is
                        // cleared.
                        hideLoading();
                    }
                }).execute();
    }
}
