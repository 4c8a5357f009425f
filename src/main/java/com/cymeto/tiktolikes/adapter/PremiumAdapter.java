/*
 * Shows a list of paid offers held in a JSONArray, each row giving a credit count labelled as
 * followers and a USD price, and starts a purchase through the hosting main activity when the
 * row's button is tapped. onCreateViewHolder inflates the shared row layout and builds a holder
 * whose constructor wires the button to the holder's own click handler. onBindViewHolder copies
 * one offer's fields into the row and stores its type, transaction id and credits as keyed tags on
 * the button, so onClick reads the data of whatever item the row currently shows. The fragment
 * must be hosted by Mahakal_MainActivity, because onClick casts its context to that class.
 */
package com.cymeto.tiktolikes.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_MainActivity;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.fragment.PremiumFragment;

import org.json.JSONArray;

public class PremiumAdapter
        extends RecyclerView.Adapter
{
    /**
     * Replaced by a newly built HUD each time a row view is created, so it holds the one built
     * last.
     */
    KProgressHUD progressHud;
    PremiumFragment fragment;
    /**
     * Each element is a JSON object read for "credits", "transaction_id", "type" and "price"; its
     * length is the item count.
     */
    JSONArray orders;
    /**
     * Passed unchanged to purchaseFor on every button click.
     */
    String username;

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because createHolder only ever returns a PremiumHolder.
        bindHolder((PremiumHolder)viewHolder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        return createHolder(viewGroup, position);
    }

    public PremiumAdapter(PremiumFragment fragment, JSONArray orders, String username)
    {
        this.fragment = fragment;
        this.orders = orders;
        this.username = username;
    }

    public PremiumHolder createHolder(ViewGroup viewGroup, int position)
    {
        View view;
        progressHud = KProgressHUD.create(fragment.getActivity());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDimAmount(0.5f).setCancellable(false);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mahakal_store_list, viewGroup, false);

        return new PremiumHolder(view);
    }

    public void bindHolder(PremiumHolder store_holder, int position)
    {
        try
        {
            // All three reads run before any view is touched, so a missing key throws here and the
            // recycled row keeps the text and tags of the item it showed before.
            String credits = String.valueOf(orders.getJSONObject(position).getString("credits"));
            String transaction_id = String.valueOf(orders.getJSONObject(position).getString("transaction_id"));
            String type = String.valueOf(orders.getJSONObject(position).getString("type"));

            // For credits "500" and price "4.99" the row shows "500 Followers" and "$4.99 USD".
            store_holder.creditsQty.setText(orders.getJSONObject(position).getString("credits") + " Followers");
            store_holder.creditsQty.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            store_holder.creditsValue.setText("$" + orders.getJSONObject(position).getString("price") + " USD");
            // Tags keyed by resource ids carry this item's data to onClick and are rewritten on
            // each successful bind.
            store_holder.submitButton.setTag(R.id.type, type);
            store_holder.submitButton.setTag(R.id.transaction_id, transaction_id);
            store_holder.submitButton.setTag(R.id.credits, credits);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getItemCount()
    {
        return orders.length();
    }

    class PremiumHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        TextView creditsQty;
        TextView creditsValue;
        Button submitButton;

        public PremiumHolder(View itemView)
        {
            super(itemView);
            creditsQty = itemView.findViewById(R.id.cre_qty);
            creditsValue = itemView.findViewById(R.id.cre_qty_value);
            submitButton = itemView.findViewById(R.id.cre_qty_submit);
            submitButton.setOnClickListener(this);
        }

        public void onClick(View view)
        {
            if (view.getId() == R.id.cre_qty_submit)
            {
                // Reads the tags set in bindHolder; the credits tag is not passed on, and the
                // adapter's username is added to the call.
                String type = (String)view.getTag(R.id.type);
                ((Mahakal_MainActivity)fragment.getContext()).purchaseFor((String)view.getTag(R.id.transaction_id), type, username);
            }
        }
    }
}
