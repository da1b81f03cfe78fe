/*
 * Shows a vertical, divided list of news rows, each bound to the same fixed cover, title, summary
 * and time text, and opens the detail screen when a row is tapped. onCreate inflates the layout,
 * sets the title, then wires a LinearLayoutManager, the adapter with its click listener and a
 * divider decoration before attaching the adapter. The row click interface is the one declared in
 * ExhibitionPicture, so both screens share one listener type.
 */
package cn.garteno.acg.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.toolkit.statusbar.StatusBarCompat;

/**
 * Title:ExhibitionNewsInformation <br>
 * Description: 展览资讯列表 <br>
 */
public class ExhibitionNewsInformation extends BaseActivity {

    private TextView titleView;

    private RecyclerView recyclerView;
    private InformationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_exhibition_information);

        // The title view is looked up by id in the content layout, so setContentView must run
        // first or findViewById returns null.
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.info_list_title));

        recyclerView = (RecyclerView) findViewById(R.id.information_listview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InformationAdapter();
        // The clicked position is not used; every row starts the same detail activity with no
        // extras.
        adapter.setOnItemClickListener(new ExhibitionPicture.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ExhibitionNewsInformation.this,
                        ExhibitionNewsInformationDetail.class);
                startActivity(intent);
            }
        });

        // DividerItemDecoration has no import, so it resolves to a class in this package.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);

        // The decoration is added before setAdapter so the first layout pass already draws the
        // dividers.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusbar_mask_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inner (non-static) class so it can use the activity as the inflater context; it holds no
     * data, only the optional click listener.
     */
    class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.InformationViewHolder> {
        private ExhibitionPicture.ItemClickListener itemClickListener;

        @Override
        public InformationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ExhibitionNewsInformation.this).inflate(
                    R.layout.item_list_information_layout, parent, false);
            return new InformationViewHolder(view);
        }

        /**
         * @param holder The ViewHolder associated with this item
         * @param position Index of the new item position in the list.
         */
        @Override
        public void onBindViewHolder(final InformationViewHolder holder, int position) {
            // Every position is bound to the same resource and strings, so row content does not
            // depend on position.
            holder.coverImage.setBackgroundResource(R.drawable.ic_launcher);
            holder.titleText.setText("ACG动漫同人展");
            holder.contentText.setText("这次是蜡笔小新女版cos哦");
            holder.timeText.setText("3分钟");
            // When no listener is set, no click handler is installed; here the listener is set in
            // onCreate before the adapter is attached, so every bound row gets one.
            if (itemClickListener != null) {
                holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time instead of using the bound position,
                        // because the holder may have been moved or rebound since binding.
                        int index = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, index);
                    }
                });
            }
        }

        public void setOnItemClickListener(ExhibitionPicture.ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // The row count is fixed at 24 whatever is bound, so the list always has exactly 24
            // rows.
            return 24;
        }

        /**
         * Looks up the row's subviews once per inflated view so binding does not repeat
         * findViewById; the ids must exist in item_list_information_layout.
         */
        class InformationViewHolder extends RecyclerView.ViewHolder {
            ImageView coverImage;
            TextView titleText;
            TextView contentText;
            TextView timeText;
            RelativeLayout infoLayout;

            public InformationViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) itemView.findViewById(R.id.exhibi_image);
                titleText = (TextView) itemView.findViewById(R.id.exhibi_title);
                contentText = (TextView) itemView.findViewById(R.id.exhibi_content);
                timeText = (TextView) itemView.findViewById(R.id.time);
                infoLayout = (RelativeLayout) itemView.findViewById(R.id.exhibi_info_layout);
            }
        }
    }


}
