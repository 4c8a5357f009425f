/*
 * Hosts a screen whose container, order_container, shows either NewOrderFragment or
 * OrderListFragment. The two views order_new and order_list swap between them through the child
 * fragment manager. NewOrderFragment is placed when the view is created, so the container starts
 * filled. A static attached flag follows onAttach and onDetach, as in LoginFragment.
 */
package com.cymeto.tiktolikes.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymeto.tiktolikes.R;

public class OrderFragment extends Fragment implements View.OnClickListener {

    public static boolean attached = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mahakal_fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.order_new).setOnClickListener(this);
        view.findViewById(R.id.order_list).setOnClickListener(this);

        // This replace runs on every onViewCreated, so recreating the view always returns to the
        // new-order screen.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.order_container, new NewOrderFragment()).commit();
    }

    @Override
    public void onClick(View view) {
        // Each click commits a fresh fragment instance, so switching tabs discards
        // NewOrderFragment's entered link and selected mode.
        switch (view.getId()) {
            case R.id.order_new:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.order_container, new NewOrderFragment()).commit();
                break;

            case R.id.order_list:
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.order_container, new OrderListFragment()).commit();
                break;

            default:
                break;
        }
    }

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

}
