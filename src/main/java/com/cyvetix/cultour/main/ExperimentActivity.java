/*
 * Shows five drawable images as a swipeable card stack. ImageAdapter reads the images list to bind
 * each card, and CardCallback is given both the adapter and that same list object. An
 * ItemTouchHelper built on the callback is passed to CardLayoutManager and attached to the
 * RecyclerView. The listener set on the callback fades a card while it moves, restores its opacity
 * when it is bound, and shows a toast on reset.
 */
package com.cyvetix.cultour.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.callback.CardCallback;
import com.cyvetix.cultour.adapter2.ItemTouchCallback;
import com.cyvetix.cultour.utils.CardLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ExperimentActivity extends AppCompatActivity{
    private RecyclerView recyclerView;
    private List<Integer> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experiment);
        initRecycler();
        loadImages();

    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new ImageAdapter());
        // Receives the adapter and the same images list the adapter binds from, so both work on
        // one data set.
        CardCallback cardCallback = new CardCallback<Integer>(recyclerView.getAdapter(), images);
        cardCallback.setOnSwipedListener(new ItemTouchCallback<Integer>() {
            @Override
            public void onScroll(RecyclerView.ViewHolder viewHolder, float alpha, int direction) {
                ImageAdapter.ImageViewHolder holder = (ImageAdapter.ImageViewHolder) viewHolder;
                // Opacity falls by a fifth of the value's magnitude, and its sign is ignored: 0.5
                // gives 0.9 and 1 gives 0.8.
                viewHolder.itemView.setAlpha(1 - Math.abs(alpha) * 0.2f);
            }

            @Override
            public void onBindItem(RecyclerView.ViewHolder viewHolder, Integer resource, int direction) {
                ImageAdapter.ImageViewHolder holder = (ImageAdapter.ImageViewHolder) viewHolder;
                // Undoes the fading from onScroll, because holders are reused for later cards.
                viewHolder.itemView.setAlpha(1);
            }

            @Override
            public void onReset() {
                Toast.makeText(ExperimentActivity.this, "data clear", Toast.LENGTH_SHORT).show();
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(cardCallback);
        // The layout manager gets the helper before it is attached to the view; its third argument
        // is null.
        CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerView, touchHelper,null);
        recyclerView.setLayoutManager(cardLayoutManager);
        touchHelper.attachToRecyclerView(recyclerView);

    }

    /**
     * Must run after initRecycler, so the adapter already exists to be told about the five new
     * items.
     */
    private void loadImages() {
        images.add(R.drawable.img1);
        images.add(R.drawable.img2);
        images.add(R.drawable.img3);
        images.add(R.drawable.img4);
        images.add(R.drawable.img5);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private class ImageAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_experiment_recycler, parent, false);
            return new ImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView avatarImageView = ((ImageViewHolder) holder).avatarView;
            i.c("aaaa",""+images.get(position));
            // Each list entry is a drawable resource id that is set directly on the card's image
            // view.
            avatarImageView.setImageResource(images.get(position));
        }


        @Override
        public int getItemCount() {
            return images.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;

            ImageViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.iv_experiment);
            }
        }
    }
}
