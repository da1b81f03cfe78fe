/*
 * Lets the user pick a day, a ticket and a count for a comic exhibition, then place the order and
 * go on to payment. onCreate reads the exhibition id, and initViews builds the grids and starts
 * loadSeatPageInfo. When that request succeeds, bindSeatPageInfo fills the page with day 0 and
 * selects its first ticket that has stock, and only then does bindListeners make the grids and
 * buttons respond. selectDate, selectTicket and clampTicketCount share the selection fields
 * (selectedTicket, selectedTicketId, remainingTickets, soldOut, ticketCount). submitOrder posts
 * the chosen ticket id and count, then either reloads the page or opens PayPageActivity with the
 * current selection.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.ComicTicket;
import cn.garteno.acg.core.entities.ComicTicketInOneDay;
import cn.garteno.acg.core.entities.PicInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.dynamic.activity.ShowBigImageActivity;
import cn.garteno.acg.dynamic.widget.NoScrollGridView;
import cn.garteno.acg.home.adapter.TicketAdapter;
import cn.garteno.acg.home.adapter.TimeGridAdapter;
import cn.garteno.acg.home.entities.PayInfo;
import cn.garteno.acg.home.entities.SeatPageInfo;

import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 漫展下单的页
 */
public class SelectOrderingActivity extends BaseActivity implements View.OnClickListener {

    private Button ticketCountView;
    private Button confirmButton;

    private ImageView incTicketsView; //票数控制
    private ImageView decTicketsView; //票数控制

    private TimeGridAdapter dateAdapter;
    private TicketAdapter ticketAdapter;

    /**
     * Number of tickets to order, kept between 1 and the smaller of maxTicketCount and
     * remainingTickets; initViews sets it to 1 by parsing the counter's starting text.
     */
    private int ticketCount;

    private ComicTicket selectedTicket; //已经选中的漫展门票信息，(从日期中选中的变化而来)
    private ComicTicketInOneDay selectedTicketDay; //选中的日期中漫展门票信息

    private SeatPageInfo seatPageInfo;

    private NoScrollGridView dateGrid;
    private NoScrollGridView ticketsGrid;

    private LinearLayout exhibitAreaLayout; //会展场图

    /**
     * Set true by selectTicket and reset to false by selectDate; no other code here reads it.
     */
    private boolean ticketSelected; //是否已经选中场次

    private TextView hallNameView;

    /**
     * Index of the highlighted day; selectDate ignores taps on this index, and bindSeatPageInfo
     * resets it to 0.
     */
    private int selectedDateIndex; //选中的门票日期

    /**
     * Stock of the currently selected ticket. While it is 0 (before any ticket is chosen),
     * increaseTicketCount works out a limit of 0 and cannot raise the count.
     */
    private int remainingTickets = 0;

    /**
     * Per-order cap on the count, applied together with remainingTickets in increaseTicketCount.
     */
    private int maxTicketCount = 6;

    private Context context;

    private int comicId = -1;

    //选中门票所在的场地及漫展名称
    private String venue;
    private String comicName;

    private final String logTag = "SelectOrdering";

    /**
     * -1 means no orderable ticket; while it is -1, tapping confirm does nothing.
     */
    private int selectedTicketId = -1; //选中的门票ID

    /**
     * Starts true, so openPayPage starts nothing until a loaded day has at least one ticket with
     * stock.
     */
    private boolean soldOut = true; //所有门票是否全部售罄

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_ording_layout);
        context = this;
        // The id must be read before initViews, because loadSeatPageInfo sends comicId as the
        // request id.
        boolean hasExtras = readComicId(savedInstanceState);
        if (!hasExtras) {
            this.finish();
        } else {
            initViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that readComicId reads from the bundle, so a recreated activity
        // keeps its exhibition id instead of finishing.
        outState.putInt("intent_comic_id", comicId);
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.statusbar_mask_color));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo("MainActivity", "SelectOrderingActivity onDestroy...");
        super.onDestroy();
    }

    /**
     * Takes the id from the launch intent on a first start and from the saved bundle on
     * re-creation; -1 is the "missing" value, and a false result makes onCreate finish the
     * activity.
     */
    private boolean readComicId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            comicId = intent.getIntExtra("intent_comic_id", -1);
        } else {
            comicId = savedInstanceState.getInt("intent_comic_id", -1);
        }
        return comicId != -1;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_exhibit_area:
                showVenueImages();//看全图
                break;
            case R.id.dec_tickets:
                decreaseTicketCount();
                break;
            case R.id.inc_tickets:
                increaseTicketCount();
                break;
            case R.id.bug_confirm://确认订单
                // A sold-out day leaves selectedTicketId at -1, so no order is sent for it.
                if (selectedTicketId != -1) {
                    submitOrder(selectedTicketId);
                }
                break;
        }
    }

    /**
     * Called only from a successful loadSeatPageInfo, so the grids and buttons do nothing until
     * seat data exists. After a reload it runs again and replaces the same listeners.
     */
    private void bindListeners() {
        incTicketsView.setOnClickListener(this);
        decTicketsView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        exhibitAreaLayout.setOnClickListener(this);
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDate(position);
            }
        });
        ticketsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTicket(position);
            }
        });

    }

    //减票
    private void decreaseTicketCount() {
        //当前票数大于1时
        if (ticketCount > 1) {
            ticketCount--;//减票
            ticketCountView.setText(String.valueOf(ticketCount));
            decTicketsView.setBackgroundResource(R.drawable.enable_operator_tickets_style);
            incTicketsView.setBackgroundResource(R.drawable.enable_operator_tickets_style);
        }
        // This check runs even when the count was already 1, so the minus button stays shown as
        // disabled at the floor.
        if (ticketCount == 1) { //票数为1 时
            decTicketsView.setBackgroundResource(R.drawable.disable_operator_tickets_style);
            incTicketsView.setBackgroundResource(R.drawable.enable_operator_tickets_style);
        }
    }

    //加票
    private void increaseTicketCount() {
        // The limit is the smaller of the cap and the stock. With a cap of 6 and 4 left, max is 4,
        // so a count of 3 becomes 4 and the plus button then shows as disabled.
        int max;
        //单次最多6张票，且不超过余票数
        if (maxTicketCount > remainingTickets) {
            max = remainingTickets;
        } else {
            max = maxTicketCount;
        }
        if (ticketCount < max) { //票数小于最大限额时
            ticketCount++;
            ticketCountView.setText(String.valueOf(ticketCount));
            decTicketsView.setBackgroundResource(R.drawable.enable_operator_tickets_style);
            incTicketsView.setBackgroundResource(R.drawable.enable_operator_tickets_style);
        }
        if (ticketCount == max) { //票数达到最大限额时
            decTicketsView.setBackgroundResource(R.drawable.enable_operator_tickets_style);
            incTicketsView.setBackgroundResource(R.drawable.disable_operator_tickets_style);
        }
    }


    /**
     * 进入支付页
     **/
    private void openPayPage(PayInfo payInfo) {
        // soldOut is decided by the last selectDate or bindSeatPageInfo, so a sold-out day never
        // reaches the pay page even if the server returns success.
        if (!soldOut) {
            Intent intent = new Intent(this, PayPageActivity.class);
            // Passes the selection saved by saveSelection together with the current count and the
            // server's PayInfo.
            intent.putExtra("COMIC_TICKET_KEY", selectedTicket);
            intent.putExtra("COMIC_TICKET_COUNT", ticketCount);
            intent.putExtra("COMIC_TICKET_SITE", venue);
            intent.putExtra("COMIC_TICKET_NAME", comicName);
            intent.putExtra("COMIC_TICKET_PAYINFO", payInfo);
            Log.i(logTag, "ticketSite:" + venue + " " + comicName);

            startActivity(intent);
        }
    }

    //选择门票
    private void selectTicket(int position) {
        if (ticketAdapter != null) {
            List<ComicTicket> tickets = ticketAdapter.getTickets();

            ComicTicket ticket = tickets.get(position);
            // Items with no stock are ignored, so a sold-out ticket can never become the
            // selection.
            if (ticket.remainTicketCount > 0) {
                saveSelection(ticket, seatPageInfo.venue, seatPageInfo.comicName);
                remainingTickets = ticket.remainTicketCount;
                // Clamping follows the stock update, because clampTicketCount compares ticketCount
                // with the new remainingTickets.
                clampTicketCount();
                selectedTicketId = ticket.id; //保存选中的门票ID
                ticketAdapter.setSelected(position);
                ticketAdapter.notifyDataSetChanged();
                ticketSelected = true;
            }

        }
    }

    //选择日期
    private void selectDate(int position) {
        if (null != seatPageInfo) {
            List<ComicTicketInOneDay> ticketInOneDays = seatPageInfo.comicTicketsInOneDay;
            if (null != ticketInOneDays && ticketInOneDays.size() > 0) {
                Log.i(logTag, "curSelectedDate:" + selectedDateIndex + ",position:" + position);
                // A tap on the day already shown is ignored, so the user's ticket choice and count
                // are not reset.
                if (selectedDateIndex != position) {
                    selectedDateIndex = position;

                    // Every day is cleared before the tapped one is marked, so only one day is
                    // highlighted.
                    for(int i=0; i < ticketInOneDays.size(); i++) {
                        dateAdapter.setSelectedPosition(i, false);
                    }
                    dateAdapter.setSelectedPosition(position, true);

                    dateAdapter.notifyDataSetChanged();

                    List<ComicTicket> tickets = ticketInOneDays.get(position).comicTickets;
                    if (tickets != null && tickets.size() > 0) {
                        if (ticketAdapter == null) {
                            return;
                        }
                        ticketAdapter.setTickets(tickets);

                        int index = -1;
                        //查找第一张可购买的门票下标
                        for (int i = 0; i < tickets.size(); i++) {
                            Log.i(logTag, "remainTicketCount:" + tickets.get(i).remainTicketCount);

                            if(tickets.get(i).remainTicketCount > 0) {
                                index = i;
                                break;
                            }
                        }
                        Log.i(logTag, "INDEX:" + index);
                        // With nothing in stock, the selection fields keep their old ticket, but
                        // selectedTicketId = -1 and soldOut block ordering.
                        if (index == -1) { //没有门票可购买
                            soldOut = true;
                            selectedTicketId = -1;
                        } else {
                            soldOut = false;
                            saveSelection(tickets.get(index), seatPageInfo.venue, seatPageInfo.comicName);

                            remainingTickets = tickets.get(index).remainTicketCount;
                            selectedTicketId = tickets.get(index).id;//保存选中的门票ID
                            ticketAdapter.setSelected(index);
                            // Clamps after remainingTickets is updated, so a count carried over
                            // from another day cannot exceed the new ticket's stock.
                            clampTicketCount();
                        }
                        ticketAdapter.notifyDataSetChanged();
                    } else {
                        soldOut = true;
                        selectedTicketId = -1;
                    }
                    ticketSelected = false;

                    // Records the newly shown day; the nothing-in-stock branches above also reach
                    // this line, but the early return does not.
                    selectedTicketDay = ticketInOneDays.get(position);
                }
            } else {
                Log.i(logTag, "ticketDate invalid");
            }
        }
    }

    //查看会场平面图
    private void showVenueImages() {
        if (null != seatPageInfo) {
            List<PicInfo> venuePics = new ArrayList<>();

            // Daytime goes first and evening second, and null or empty paths are skipped; the
            // viewer opens at index 0, so it shows whichever of the two is present first.
            if (seatPageInfo.daytimeVenuePic != null && !CommonUtils.isEmpty(seatPageInfo.daytimeVenuePic)) {
                PicInfo picInfo = new PicInfo();
                picInfo.path = seatPageInfo.daytimeVenuePic;
                venuePics.add(picInfo);
            }

            if (seatPageInfo.eveningVenuePic != null && !CommonUtils.isEmpty(seatPageInfo.eveningVenuePic)) {
                PicInfo picInfo = new PicInfo();
                picInfo.path = seatPageInfo.eveningVenuePic;
                venuePics.add(picInfo);
            }

            // With no usable picture, no viewer is opened.
            if (venuePics.size() > 0) {
                Intent intent = new Intent(this, ShowBigImageActivity.class);
                intent.putExtra("image_urls", (Serializable) venuePics);
                intent.putExtra("image_index", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.center_in_translate, 0);
            }
        }
    }

    private void initViews() {
        setPageTitle(R.string.ordering_seat_title);//预订坐席

        hallNameView = (TextView) findViewById(R.id.hall_name);

        dateGrid = (NoScrollGridView) findViewById(R.id.tickets_time);//日期时间
        ticketsGrid = (NoScrollGridView) findViewById(R.id.tickets);//门票

        incTicketsView = (ImageView) findViewById(R.id.inc_tickets);
        decTicketsView = (ImageView) findViewById(R.id.dec_tickets);

        //票数控制
        ticketCountView = (Button) findViewById(R.id.ticket_counts);
        if (null != ticketCountView) {
            ticketCountView.setText("1");
        }

        // The count starts at 1, so the minus button starts disabled and the plus button enabled.
        decTicketsView.setBackgroundResource(R.drawable.disable_operator_tickets_style);
        incTicketsView.setBackgroundResource(R.drawable.enable_operator_tickets_style);

        exhibitAreaLayout = (LinearLayout) findViewById(R.id.show_exhibit_area);//会场布局
        confirmButton = (Button) findViewById(R.id.bug_confirm);//确认按钮

        // Parsed from the text set just above, so ticketCount starts at 1; this depends on
        // ticketCountView being found.
        ticketCount = Integer.parseInt(ticketCountView.getText().toString());
        dateAdapter = new TimeGridAdapter(context);//日期适配器
        dateGrid.setAdapter(dateAdapter);

        ticketAdapter = new TicketAdapter(context);//场次适配器
        ticketsGrid.setAdapter(ticketAdapter);

        loadSeatPageInfo();
    }

    /**
     * 查询购票信息
     **/
    private void loadSeatPageInfo() {
        //创建请求加载动画
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        // The dialog is dismissed in both callbacks, so a failed request does not leave the
        // spinner on screen.
        loadingDialog.show();

        String parmas = RequestData.create().put("id", comicId).getJson();
        RestDataSource.getInstance().fetchSeatPage(parmas, new Callback<SeatPageInfo>() {
            @Override
            public void onFailure(Call<SeatPageInfo> call, Throwable t) {
                Log.i(logTag, "onFailure");
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(Call<SeatPageInfo> call, Response<SeatPageInfo> response) {
                loadingDialog.dismiss();//关闭加载框
                SeatPageInfo seatPageInfo = response.body();
                // Continues only when CodeProcess.process accepts the return code, and then only
                // binds the page when returnCode is 1.
                if (seatPageInfo != null && CodeProcess.process(context, seatPageInfo.returnCode)) {
                    if (seatPageInfo.returnCode == 1) {
                        bindSeatPageInfo(seatPageInfo);//设置界面场次
                        bindListeners();//绑定事件监听
                    }
                }
            }
        });
    }

    /**
     * 提交购票信息 POST
     *
     * @param id 门票id
     **/
    private void submitOrder(int id) {
        // Sends the ticket id and the current count as a JSON body.
        String parmas = RequestData.create().put("id", id)
                .put("count", ticketCount).getJson();
        RestDataSource.getInstance().selectSeat(parmas, new Callback<PayInfo>() {
            @Override
            public void onFailure(Call<PayInfo> call, Throwable t) {
                Log.i(logTag, "selectSeat onFailure:" + t.getMessage());
            }

            @Override
            public void onResponse(Call<PayInfo> call, Response<PayInfo> response) {
                PayInfo payInfo = response.body();
                if (payInfo != null && CodeProcess.process(context, payInfo.returnCode)) {
                    // On 130301 the user sees the tickets_lack message and the page data is
                    // fetched again, which rebinds day 0 and its first ticket with stock.
                    if (payInfo.returnCode == 130301) {
                        CommonUtils.showToast(context, getResources().getString(R.string.tickets_lack));
                        loadSeatPageInfo();
                    } else if (payInfo.returnCode == 1) {
                        // Other return codes that CodeProcess.process accepts lead to nothing
                        // here.
                        openPayPage(payInfo);
                    }
                }
            }
        });
    }

    //保存选中的门票及场地、漫展名称
    private void saveSelection(ComicTicket ticket, String venue, String comic) {
        selectedTicket = ticket;
        this.venue = venue;
        this.comicName = comic;
    }

    //票数不超过余票数
    private void clampTicketCount() {
        // Only lowers the count, and only when stock is known. For example, a count of 5 with 2
        // left becomes 2: minus stays enabled because 2 > 1, and plus is disabled. With 0 left,
        // nothing changes.
        if (remainingTickets > 0 && ticketCount > remainingTickets) {
            ticketCount = remainingTickets;
            ticketCountView.setText(String.valueOf(ticketCount));
            decTicketsView.setBackgroundResource(ticketCount > 1
                    ? R.drawable.enable_operator_tickets_style
                    : R.drawable.disable_operator_tickets_style);
            incTicketsView.setBackgroundResource(R.drawable.disable_operator_tickets_style);
        }
    }

    //设置界面
    private void bindSeatPageInfo(SeatPageInfo seatPageInfo) {
        // Sets up the page from the server data. Day 0 is shown first, so a reload (after
        // tickets_lack) selects and highlights day 0 again.
        if (null == seatPageInfo) {
            return;
        }
        // Stored for selectDate, selectTicket and showVenueImages, which all read their lists and
        // names from it.
        this.seatPageInfo = seatPageInfo;
        hallNameView.setText(seatPageInfo.venue);
        if (seatPageInfo.comicTicketsInOneDay != null && seatPageInfo.comicTicketsInOneDay.size() > 0) {
            if (dateAdapter != null) {
                dateAdapter.setTickets(seatPageInfo.comicTicketsInOneDay);//日期，场次集合
                selectedDateIndex = 0;
                dateAdapter.setSelectedPosition(0, true);
                // The adapter is set again after the data changes so the grid rebuilds with the
                // new days.
                dateGrid.setAdapter(dateAdapter);
            }

            //获得第一天场次信息，来设置票数布局
            if (ticketAdapter != null) {
                List<ComicTicket> tickets = seatPageInfo.comicTicketsInOneDay
                        .get(0).comicTickets;
                if (tickets != null && tickets.size() > 0) {
                    int index = -1;

                    // Uses the same first-ticket-with-stock rule as selectDate, applied to day 0.
                    for (int i = 0; i < tickets.size(); i++) {
                        if (tickets.get(i).remainTicketCount > 0) {
                            index = i;
                            break;
                        }
                    }

                    ticketAdapter.setTickets(tickets);
                    if (index == -1) {
                        soldOut = true;
                        selectedTicketId = -1;
                    } else {
                        soldOut = false;
                        saveSelection(tickets.get(index), seatPageInfo.venue, seatPageInfo.comicName);

                        remainingTickets = tickets.get(index).remainTicketCount;
                        selectedTicketId = tickets.get(index).id;//保存选中的门票ID
                        ticketAdapter.setSelected(index);
                        clampTicketCount();
                    }

                    ticketsGrid.setAdapter(ticketAdapter);
                    ticketAdapter.notifyDataSetChanged();
                }
            }

            // The entry to the floor plan is hidden only when both picture fields are null.
            if (this.seatPageInfo.daytimeVenuePic == null
                    && this.seatPageInfo.eveningVenuePic == null) {
                this.exhibitAreaLayout.setVisibility(View.GONE);//没有会场图时隐藏看全图入口
            } else { //显示会场布局
                this.exhibitAreaLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With no days at all, the dialog's button closes the activity, since there is nothing
            // to order.
            CommonUtils.showWarningDialog(this, "您选择的漫展暂无售票信息", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
        }
    }
}
