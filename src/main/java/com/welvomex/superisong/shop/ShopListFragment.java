/*
 * Shows shops as card lists in a three-page flipper, one page per sort order, and switches pages
 * from the order radio group or a horizontal fling. The host pushes shop lists in through setShops
 * and then calls refreshShops to rebuild the cards, or clearShops to empty them. The map and
 * search buttons hand control to the host activity.
 */
package com.welvomex.superisong.shop;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.welvomex.superisong.R;
import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.customview.ListShopCard;
import com.welvomex.superisong.model.Shop;

import java.util.ArrayList;

public class ShopListFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout commentLayout;
    private LinearLayout distanceLayout;
    private LinearLayout intelliLayout;
    private ViewFlipper flipper;
    private GestureDetector gestureDetector;

    /**
     * The host activity must implement this, and onAttach enforces it.
     */
    public static interface OnFragmentActionListener
    {
        public void onActionSelected(int actionId);
    }

    private OnFragmentActionListener listener;

    /**
     * Each list may be null, which refreshShops treats as having no shops.
     */
    private ArrayList<Shop> distanceShops;
    private ArrayList<Shop> commentShops;

    /**
     * setShops only tests for TYPE_DISTANCE; any other value, these two included, fills the
     * comment list.
     */
    private static final int TYPE_DISTANCE = 1;
    private static final int TYPE_INTELLIGENT = 0;
    private static final int TYPE_COMMENT = 2;

    public ShopListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shops_list, container, false);

        view.findViewById(R.id.action_shops_map).setOnClickListener(this);
        view.findViewById(R.id.action_goto_search).setOnClickListener(this);

        commentLayout = (LinearLayout) view.findViewById(R.id.lv_comment);
        distanceLayout = (LinearLayout) view.findViewById(R.id.lv_distance);
        intelliLayout = (LinearLayout) view.findViewById(R.id.lv_intelli);

        flipper = (ViewFlipper) view.findViewById(R.id.vf_list);
        // The flipper starts on page 0, so showPage's current-page checks begin from a known
        // child.
        flipper.setDisplayedChild(0);

        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_order);
        rg.setOnCheckedChangeListener(this);

        // Touches on the flipper go through the gesture detector so that onFling can detect
        // swipes.
        flipper.setOnTouchListener(this);
        gestureDetector = new GestureDetector(getActivity(), this);

        // Draws any lists that were set before the view existed.
        refreshShops();

        return view;
    }

    /**
     * Rebuilds the comment and distance pages from the stored lists, one ListShopCard per shop in
     * list order; the intelligent layout is left untouched.
     */
    public void refreshShops()
    {
        // Before the fragment is added there is no activity to build cards with, and the layouts
        // may not exist yet, so nothing is done.
        if (!isAdded())
            return;

        // Clearing first means a repeat call replaces the cards instead of appending duplicates.
        commentLayout.removeAllViews();
        distanceLayout.removeAllViews();

        if (commentShops != null)
        {
            for (Shop s: commentShops)
            {
                ListShopCard card = new ListShopCard(getActivity());
                card.setContent(s);
                commentLayout.addView(card);
            }
        }

        if (distanceShops != null)
        {
            for (Shop s: distanceShops)
            {
                ListShopCard card = new ListShopCard(getActivity());
                card.setContent(s);
                distanceLayout.addView(card);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement the interface fails at attach time with a
            // ClassCastException naming the activity.
            listener = (OnFragmentActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detaching don't reach the old activity.
        listener = null;
    }

    /**
     * Drops both lists and rebuilds, which leaves the comment and distance pages empty.
     */
    public void clearShops() {
        distanceShops = null;
        commentShops = null;
        refreshShops();
    }

    /**
     * Stores the list by reference without redrawing; call refreshShops afterwards to show it.
     */
    public void setShops(ArrayList<Shop> items, int type) {
        if (type == TYPE_DISTANCE)
            distanceShops = items;
        else
            commentShops = items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_shops_map:
                if (v.getId() == R.id.action_shops_map)
                    if (listener != null)
                        listener.onActionSelected(R.id.action_shops_map);
                break;
            case R.id.action_goto_search:
                ((MainActivity)getActivity()).openSearchMission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Distance maps to page 0 and comment to page 2; any other button changes nothing.
        switch (checkedId) {
            case R.id.rb_order_distance:
                showPage(0);
                break;
            case R.id.rb_order_comment:
                showPage(2);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the slide direction from the current and target pages. It does nothing when they are
     * equal or when the index is outside 0 to 2. For example, going from page 0 to page 2 slides
     * right, and going from page 2 to page 0 slides left.
     */
    private void showPage(int index) {
        int active = flipper.getDisplayedChild();

        switch (index) {
            case 0:
                if (active == 1) {
                    animateToPageRight(0);
                } else if (active == 2) {
                    animateToPageLeft(0);
                }
                break;
            case 1:
                if (active == 0) {
                    animateToPageLeft(1);
                } else if (active == 2) {
                    animateToPageRight(1);
                }
                break;
            case 2:
                if (active == 1) {
                    animateToPageLeft(2);
                } else if (active == 0) {
                    animateToPageRight(2);
                }
                break;
        }
    }

    /**
     * Loads fresh in and out animations on each call before switching the child, so the flipper
     * animates the change.
     */
    private void animateToPageRight(int pageNum){
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pic_in_right));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pic_out_right));
        flipper.setDisplayedChild(pageNum);
    }

    /**
     * Same as animateToPageRight but with the opposite pair of animations.
     */
    private void animateToPageLeft(int pageNum){
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pic_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pic_out));
        flipper.setDisplayedChild(pageNum);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here is needed for the detector to keep tracking the gesture through to
        // onFling.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling moving left by more than 120 pixels advances one page, wrapping at the end. One
        // moving right by more than 120 adds two, which with three pages steps back one, so page 0
        // goes to page 2.
        if (e1.getX() - e2.getX() > 120)
            showPage((flipper.getDisplayedChild() + 1) % flipper.getChildCount());
        else if (e2.getX() - e1.getX() > 120)
            showPage((flipper.getDisplayedChild() + 2) % flipper.getChildCount());

        // Returning false leaves the event unconsumed.
        return false;
    }
}
