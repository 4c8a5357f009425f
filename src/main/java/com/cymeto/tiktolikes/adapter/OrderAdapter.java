package com.cymeto.tiktolikes.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.database.MediaStore;
import com.cymeto.tiktolikes.fragment.OrderListFragment;
import com.cymeto.tiktolikes.model.UserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    MediaStore orderStore;
    private List<UserProfile> orders;
    private OrderListFragment fragment;

    public OrderAdapter(OrderListFragment fragment, List<UserProfile> orders) {
        this.fragment = fragment;
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    public OrderViewHolder createHolder(ViewGroup parent, int viewType) {
        orderStore = new MediaStore(fragment.getContext());
        View itemView = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.mahakal_order_list_item,
                        parent, false);
        OrderViewHolder vh = new OrderViewHolder(itemView);
        return vh;
    }

    public void bindOrder(OrderViewHolder viewHolder, int position) {
        UserProfile profile = orders.get(position);
        viewHolder.titleView.setText(profile.getTitle());
        String photo = profile.getImageUrl();
        if (photo != null && !photo.isEmpty()) {
            Picasso.get().load(photo).into(viewHolder.imageView);
        }
        viewHolder.orderButton.setText(profile.getType() == 0 ? "Order Like" : "Order Follower");
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button orderButton, deleteButton;
        TextView titleView;
        CircleImageView imageView;

        public OrderViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.text_item_title);
            imageView = (CircleImageView) itemView.findViewById(R.id.order_item_img);
            orderButton = (Button) itemView.findViewById(R.id.button_order_item);
            orderButton.setOnClickListener(this);
            deleteButton = (Button) itemView.findViewById(R.id.button_order_item_del);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // No position while the list relayouts after a delete.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (id == R.id.button_order_item) {
                fragment.showMedia(orders.get(position));
            } else if (id == R.id.button_order_item_del) {
                orderStore.deleteOrder(orders.get(position).getId());
                orders.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, orders.size());
                notifyDataSetChanged();
            }
        }
    }
}
