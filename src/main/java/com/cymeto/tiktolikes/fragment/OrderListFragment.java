/*
 * Lists the profiles saved in MediaStore through OrderAdapter, or reveals an empty-state view when
 * there are none. showMedia fills a hidden bottom sheet with one profile's image, title and a
 * QuantityAdapter list, then expands it, and the close button collapses the sheet. showMedia uses
 * views bound in onViewCreated, so it may only be called after that has run.
 */
package com.cymeto.tiktolikes.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cymeto.tiktolikes.R;
import com.cymeto.tiktolikes.adapter.OrderAdapter;
import com.cymeto.tiktolikes.adapter.QuantityAdapter;
import com.cymeto.tiktolikes.database.MediaStore;
import com.cymeto.tiktolikes.model.UserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderListFragment extends Fragment {

    /**
     * Static, so every instance shares it: the latest onAttach sets it and the latest onDetach
     * clears it.
     */
    public static boolean attached;

    RecyclerView mediaList;
    ImageView closeButton;
    BottomSheetBehavior bottomSheet;
    View bottomSheetView;

    public CircleImageView mediaImage;
    public TextView mediaText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mahakal_fragment_list_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView orderListView = (RecyclerView) view.findViewById(R.id.order_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        orderListView.setLayoutManager(layoutManager);
        orderListView.addItemDecoration(new DividerItemDecoration(getContext(), layoutManager.getOrientation()));

        // A null or empty result leaves the list without an adapter and shows the empty-state view
        // instead.
        List<UserProfile> mediaItems = new MediaStore(getContext()).getProfiles();
        if (mediaItems != null && mediaItems.size() > 0) {
            // The adapter receives this fragment together with the profiles.
            orderListView.setAdapter(new OrderAdapter(this, mediaItems));
        } else {
            view.findViewById(R.id.order_list_empty).setVisibility(View.VISIBLE);
        }

        bottomSheetView = view.findViewById(R.id.bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        // Peek height 0 with hideable set means a collapsed sheet shows nothing; the sheet appears
        // only when showMedia expands it.
        bottomSheet.setPeekHeight(0);
        bottomSheet.setHideable(true);

        mediaList = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mediaList.setHasFixedSize(true);
        mediaList.setLayoutManager(linearLayoutManager);
        mediaList.addItemDecoration(new DividerItemDecoration(getContext(), linearLayoutManager.getOrientation()));

        closeButton = (ImageView) view.findViewById(R.id.close_order_list);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an expanded sheet is collapsed; in any other state the tap does nothing.
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        mediaImage = (CircleImageView) view.findViewById(R.id.show_media_image);
        mediaText = (TextView) view.findViewById(R.id.show_media_text);
    }

    public void showMedia(UserProfile media) {
        // A null or empty image URL loads nothing and leaves the image view as it was.
        String mediaURL = media.getImageUrl();
        if (mediaURL != null && !mediaURL.isEmpty())
            Picasso.get().load(mediaURL).into(mediaImage);

        mediaText.setText(media.getTitle());
        // Each call builds a new QuantityAdapter for the chosen profile, replacing the list shown
        // before.
        mediaList.setAdapter(new QuantityAdapter(media, this));

        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

}
