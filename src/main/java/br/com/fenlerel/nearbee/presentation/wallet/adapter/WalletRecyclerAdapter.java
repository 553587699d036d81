/*
 * Feeds the wallet history list, one row per WsWalletItem, each inflated from view_item_wallet.
 * onBindViewHolder takes the item at the position from the base class's mData and hands it to
 * ViewHolder.bind, which fills the amount, picks an icon, message and amount color from the item
 * type, and shows or hides the date. All holders share the adapter's single date formatter.
 */
package br.com.fenlerel.nearbee.presentation.wallet.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.response.WsWalletItem;
import br.com.fenlerel.nearbee.presentation.base.BaseRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WalletRecyclerAdapter extends BaseRecyclerAdapter<WsWalletItem, WalletRecyclerAdapter.ViewHolder> {

    /**
     * Pattern dd/MM/yyyy gives a zero-padded day and month and a four-digit year; one instance is
     * reused for every row.
     */
    private SimpleDateFormat mSimpleDateFormat;

    public WalletRecyclerAdapter() {
        super();
        mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_item_wallet, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIcon;
        private final TextView mDate;
        private final TextView mValue;
        private final TextView mMessage;

        /**
         * Views are looked up once per holder, so binding a recycled row needs no further
         * searches.
         */
        ViewHolder(@NonNull View v) {
            super(v);
            mIcon = (ImageView) v.findViewById(R.id.wallet_item_icon);
            mMessage = (TextView) v.findViewById(R.id.wallet_item_message);
            mDate = (TextView) v.findViewById(R.id.wallet_item_date);
            mValue = (TextView) v.findViewById(R.id.wallet_item_value);
        }

        public void bind(@NonNull WsWalletItem walletItem) {
            // Amount with a currency prefix and two decimals, e.g. 15 becomes R$15.00, or R$15,00
            // in a locale that uses a comma.
            String mask = String.format(Locale.getDefault(), "R$%.2f", walletItem.getValue());
            mValue.setText(mask);
            // Types 1 to 3 are credits shown in the positive color, with the son name filled into
            // their message; type 4 is a debit with a fixed message in the negative color. Any
            // other type matches no case and leaves the icon, message and color as the reused row
            // last had them.
            switch (walletItem.getType()) {
                // invite
                case 1:
                    mIcon.setImageResource(R.drawable.ic_wallet_person);
                    mMessage.setText(mMessage.getContext().getString(R.string.wallet_item_type_invite, walletItem.getSonName()));
                    mValue.setTextColor(ContextCompat.getColor(mMessage.getContext(), R.color.wallet_positive));
                    break;
                // alfabee
                case 2:
                    mIcon.setImageResource(R.drawable.ic_wallet_alfabee);
                    mMessage.setText(mMessage.getContext().getString(R.string.wallet_item_type_alfabee, walletItem.getSonName()));
                    mValue.setTextColor(ContextCompat.getColor(mMessage.getContext(), R.color.wallet_positive));
                    break;
                // monitorbee
                case 3:
                    mIcon.setImageResource(R.drawable.ic_wallet_person);
                    mMessage.setText(mMessage.getContext().getString(R.string.wallet_item_type_monitorbee, walletItem.getSonName()));
                    mValue.setTextColor(ContextCompat.getColor(mMessage.getContext(), R.color.wallet_positive));
                    break;
                // debit
                case 4:
                    mIcon.setImageResource(R.drawable.ic_wallet_person);
                    mMessage.setText(R.string.wallet_item_type_debit);
                    mValue.setTextColor(ContextCompat.getColor(mMessage.getContext(), R.color.wallet_negative));
                    break;
            }

            // Visibility is set in both branches because rows are recycled: a row hidden for an
            // undated item must be shown again when it is bound to a dated one.
            if (walletItem.getRegisterDate() != null) {
                String date = mSimpleDateFormat.format(walletItem.getRegisterDate());
                mDate.setText(date);
                mDate.setVisibility(View.VISIBLE);
            }
            else mDate.setVisibility(View.GONE);
        }
    }
}
