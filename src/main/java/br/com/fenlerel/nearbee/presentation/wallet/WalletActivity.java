/*
 * Shows the signed-in user's wallet: a balance, a history list of credits and debits, a profile
 * picture, and buttons that open a redeem dialog, a store page in the browser or an invite dialog.
 * onCreate inflates the layout, binds the views, sets up the toolbar and list, loads the picture,
 * then asks WalletPresenter for the balance and history at the current location. The presenter
 * answers through the WalletActivityView methods, which fill the balance text and switch between
 * the list and the empty container. Those callbacks touch bound views and the adapter, so they
 * rely on the setup in onCreate being done first.
 */
package br.com.fenlerel.nearbee.presentation.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.dialog.DialogInviteUser;
import br.com.fenlerel.nearbee.presentation.wallet.adapter.WalletRecyclerAdapter;
import br.com.fenlerel.nearbee.presentation.wallet.presenter.WalletPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class WalletActivity extends BaseActivity implements WalletActivityView {

    private static final String TAG = "WalletActivity";
    private WalletPresenter mPresenter;

    @BindView(R.id.wallet_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.wallet_value)
    protected TextView mTextValue;

    @BindView(R.id.wallet_credit)
    protected Button mCreditButton;

    @BindView(R.id.wallet_store)
    protected Button mStoreButton;

    @BindView(R.id.wallet_profile_image)
    protected ImageView mProfileImage;

    @BindView(R.id.wallet_list_empty)
    protected LinearLayout mEmptyContainer;

    @BindView(R.id.wallet_list)
    protected RecyclerView mWalletList;

    /**
     * Built in initializeRecyclerView; showWalletHistory hands it each non-empty list.
     */
    protected WalletRecyclerAdapter mWalletRecyclerAdapter;

    /**
     * Protected so a subclass can return a different presenter; onCreate calls it once and keeps
     * the result in mPresenter.
     */
    @NonNull
    protected WalletPresenter createPresenter() {
        return new WalletPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        setContentView(R.layout.activity_wallet);
        // Binding needs the inflated layout, so it must follow setContentView; it fills the
        // @BindView fields and wires the click handlers, and throws if a required view id is
        // missing.
        ButterKnife.bind(this);
        this.initializeActionBar();
        this.initializeRecyclerView();

        // A null or empty picture URL skips the load request and shows the placeholder drawable
        // directly; otherwise Picasso loads the image in the background, resizes it to 300 by 300
        // pixels and shows the placeholder until it arrives.
        String picture = getCurrentUser().getPicture();
        if (picture != null && !picture.isEmpty()) {
            Picasso.with(this)
                    .load(picture)
                    .resize(300, 300)
                    .placeholder(R.drawable.img_user_placeholder)
                    .into(mProfileImage);
        }
        else mProfileImage.setImageResource(R.drawable.img_user_placeholder);

        // Both requests use the same current location and go out only after the views and adapter
        // exist to receive the results.
        mPresenter.retrieveWalletBalance(LocationActivity.getCurrentLocation());
        mPresenter.retrieveWalletItemList(LocationActivity.getCurrentLocation());
    }

    private void initializeRecyclerView() {
        mWalletRecyclerAdapter = new WalletRecyclerAdapter();
        mWalletList.setLayoutManager(new LinearLayoutManager(this));
        mWalletList.setAdapter(mWalletRecyclerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        // The up arrow closes the screen, but the call still falls through to super, whose return
        // value is passed back.
        if (i.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(i);
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed mToolbar, so the action bar here comes from it
        // and is not null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.wallet_title);
    }

    @OnClick(R.id.wallet_redeem)
    protected void onRedeemClick() {
        // The dialog is kept in the inherited mDialog field; its only button dismisses it and
        // opens site_url in whatever app handles ACTION_VIEW.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.wallet_redeem_info)
                .positiveText(R.string.wallet_redeem2)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getString(R.string.site_url)));
                        startActivity(i);
                    }
                })
                .show();
    }

    @OnClick(R.id.wallet_store)
    protected void onWalletStoreClick() {
        User user = getCurrentUser();
        // The store page opens only for a user with a non-empty token; otherwise the tap does
        // nothing and shows no message.
        if (user != null && user.getToken() != null && !user.getToken().isEmpty()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getString(R.string.wallet_url)));
            startActivity(i);
        }
    }

    @OnClick(R.id.wallet_credit)
    protected void onWalletCreditClick() {
        DialogInviteUser dialogInviteUser = DialogInviteUser.newInstance();
        // The dialog is shown only while mIsShowing is set and the activity is not finishing;
        // otherwise the new instance is simply dropped.
        if (mIsShowing && !isFinishing()) {
            dialogInviteUser.show(getSupportFragmentManager(), DialogInviteUser.class.getSimpleName());
        }
    }

    @Override
    public void showWalletBalance(@NonNull Double value) {
        // Two decimals in the device locale, e.g. 1234.5 becomes 1234.50 where the locale uses a
        // dot or 1234,50 where it uses a comma; the Double is unboxed, so it must not be null.
        String mask = String.format(Locale.getDefault(), "%.2f", value);
        mTextValue.setText(mask);
    }

    @Override
    public void showWalletHistory(@NonNull List<WsWalletItem> walletItemList) {
        // An empty list shows the empty container just as showWalletEmpty does, and leaves the
        // adapter's earlier data in place but hidden.
        if (!walletItemList.isEmpty()) {
            mWalletList.setVisibility(View.VISIBLE);
            mEmptyContainer.setVisibility(View.GONE);
            mWalletRecyclerAdapter.setData(walletItemList);
        }
        else {
            mWalletList.setVisibility(View.GONE);
            mEmptyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWalletEmpty() {
        mWalletList.setVisibility(View.GONE);
        mEmptyContainer.setVisibility(View.VISIBLE);
    }
}
