/*
 * Shows a list of store offers from a JSONArray, each row giving a bare credit count and a USD
 * price, and starts a purchase through the hosting main activity when the row's button is tapped.
 * createHolder inflates the row layout and the holder's constructor wires the button to the holder
 * itself. bindHolder fills the texts and stores type, transaction id and credits as keyed tags on
 * the button for onClick to read. Unlike PremiumAdapter, it keeps no username and calls purchase
 * with only the transaction id and type.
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
import com.cymeto.tiktolikes.fragment.StoreFragment;

import org.json.JSONArray;

public class StoreAdapter
        extends RecyclerView.Adapter
{
    /**
     * Overwritten by a newly built HUD each time a row view is created.
     */
    KProgressHUD progressHud;
    StoreFragment fragment;
    /**
     * Each element must have "credits", "transaction_id", "type" and "price" keys; its length is
     * the item count.
     */
    JSONArray orders;

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The cast holds because createHolder only ever returns a StoreHolder.
        bindHolder((StoreHolder)viewHolder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position)
    {
        return createHolder(viewGroup, position);
    }

    public StoreAdapter(StoreFragment fragment, JSONArray orders)
    {
        this.fragment = fragment;
        this.orders = orders;
    }

    public StoreHolder createHolder(ViewGroup viewGroup, int position)
    {
        View view;
        // The HUD is built on the fragment's activity and configured to spin, show "Please wait",
        // dim the screen by half and ignore cancel.
        progressHud = KProgressHUD.create(fragment.getActivity());
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDimAmount(0.5f).setCancellable(false);
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mahakal_store_list, viewGroup, false);

        return new StoreHolder(view);
    }

    public void bindHolder(StoreHolder store_holder, int position)
    {
        try
        {
            // A missing key throws JSONException before any setter runs, leaving a recycled row
            // with its previous item's text and tags.
            String credits = String.valueOf(orders.getJSONObject(position).getString("credits"));
            String transaction_id = String.valueOf(orders.getJSONObject(position).getString("transaction_id"));
            String type = String.valueOf(orders.getJSONObject(position).getString("type"));
            // Credits appear as given, so "500" shows as "500"; no suffix and no drawable reset,
            // unlike the premium list.
            store_holder.creditsQty.setText(String.valueOf(orders.getJSONObject(position).getString("credits")));
            store_holder.creditsValue.setText("$" + orders.getJSONObject(position).getString("price") + " USD");
            // These tags move with the data on each successful bind, so a recycled button reports
            // its current item.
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

    class StoreHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        TextView creditsQty;
        TextView creditsValue;
        Button submitButton;

        public StoreHolder(View itemView)
        {
            super(itemView);
            creditsQty = itemView.findViewById(R.id.cre_qty);
            creditsValue = itemView.findViewById(R.id.cre_qty_value);
            submitButton = itemView.findViewById(R.id.cre_qty_submit);
            // Each holder is the listener for its own button.
            submitButton.setOnClickListener(this);
        }

        public void onClick(View view)
        {
            if (view.getId() == R.id.cre_qty_submit)
            {
                // The cast requires the fragment's host to be Mahakal_MainActivity, otherwise a
                // ClassCastException is thrown on tap.
                String type = (String)view.getTag(R.id.type);
                ((Mahakal_MainActivity)fragment.getContext()).purchase((String)view.getTag(R.id.transaction_id), type);
            }
        }
    }
}
