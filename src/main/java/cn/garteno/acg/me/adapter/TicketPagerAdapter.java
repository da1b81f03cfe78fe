/*
 * Pages through a user's tickets in a ViewPager. setTickets swaps the list and notifies the pager,
 * and since getItemPosition returns POSITION_NONE, pages are built again by instantiateItem.
 * instantiateItem inflates item_ticke_verificate, and bindTicket fills in the labels, chooses a
 * status icon or QR code and wires up the give button. encodeQrCode renders the ticket's secret
 * key as a 240x240 ZXing matrix, and toBitmap turns that into a black-and-white bitmap.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.core.entities.UserComicTicket;
import cn.garteno.acg.me.activity.FriendsListActivity;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.google.zxing.WriterException;

import java.util.List;

/**
 * 门票列表Pager适配器
 */
public class TicketPagerAdapter extends PagerAdapter {
    private Context context;
    // 模式，为0时可以赠送门票
    private int mode = 0;
    /**
     * Null until setTickets is called; getCount then reports 0, so no page is built.
     */
    private List<UserComicTicket> tickets;

    private int width = 0;
    private int height = 0;

    /**
     * Format strings read once from resources in the constructor. Each one takes a single argument
     * that bindTicket fills in with String.format.
     */
    private String nameFormat;
    private String timeFormat;
    private String addressFormat;
    private String orderNoFormat;
    private String comicNoFormat;
    private String seatFormat;
    private String phoneFormat;

    public TicketPagerAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        width = DensityUtils.dpToPx(context, 220.0F);
        height = DensityUtils.dpToPx(context, 290.0F);
        Point screenSize = AppPreferences.getScreenSize(context);
        // Width and height end up at three quarters of the screen size; a 1080x1920 screen gives
        // 810x1440.
        width = screenSize.x * 3 / 4;
        height = screenSize.y * 3 / 4;
        nameFormat = context.getResources().getString(R.string.ticket_name_str);
        timeFormat = context.getResources().getString(R.string.ticket_time_str);
        addressFormat = context.getResources().getString(R.string.ticket_address_str);
        orderNoFormat = context.getResources().getString(R.string.ticket_orderno_str);
        comicNoFormat = context.getResources().getString(R.string.ticket_comic_no_str);
        seatFormat = context.getResources().getString(R.string.ticket_seat_name_str);
        phoneFormat = context.getResources().getString(R.string.ticket_phone_str);
    }

    /**
     * Keeps the caller's list reference. Changes made to that list later are not signalled to the
     * pager unless setTickets is called again.
     */
    public void setTickets(List<UserComicTicket> tickets) {
        this.tickets = tickets;
        // 刷新
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container. The view itself serves as the
        // page key that isViewFromObject compares and destroyItem removes.
        View view = View.inflate(context, R.layout.item_ticke_verificate, null);
        bindTicket(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tickets == null ? 0 : tickets.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every refresh so they show the current tickets.
        return POSITION_NONE;
    }

    /**
     * 绑定门票数据以及生成二维码
     */
    private void bindTicket(View view, int position) {
        final TextView giveTicketView = (TextView) ViewUtils.findView(view, R.id.tv_give_ticket);
        TextView nameView = (TextView) ViewUtils.findView(view, R.id.tv_ticket_name);
        TextView timeView = (TextView) ViewUtils.findView(view, R.id.tv_ticket_time);
        TextView addressView = (TextView) ViewUtils.findView(view, R.id.tv_ticket_address);
        TextView noView = (TextView) ViewUtils.findView(view, R.id.tv_ticket_orderno);
        TextView comicNoView = (TextView) ViewUtils.findView(view, R.id.tv_ticket_comic_no);
        TextView seatView = (TextView) ViewUtils.findView(view, R.id.tv_ticket_seat_name);
        TextView phoneView = (TextView) ViewUtils.findView(view, R.id.tv_ticket_phone);
        ImageView bgView = (ImageView) ViewUtils.findView(view, R.id.img_ticket); // 背景图片
        // setAlpha(int) takes 0 to 255, so 24 leaves the background image about 9 percent opaque.
        bgView.setAlpha(24);
        final ImageView imgTicket = (ImageView) view.findViewById(R.id.img_ticket_status); // 二维码或者是图片
        // The position must be inside tickets, which getCount guarantees for positions the pager
        // asks for.
        final UserComicTicket ticket = tickets.get(position);
        nameView.setText(String.format(nameFormat, ticket.comicName));
        timeView.setText(String.format(timeFormat, CommonUtils.formatDateTimeMinutes(ticket.beginTime)));
        addressView.setText(String.format(addressFormat, ticket.address));
        noView.setText(String.format(orderNoFormat, ticket.orderNo));
        comicNoView.setText(String.format(comicNoFormat, ticket.comicicketNo));
        seatView.setText(String.format(seatFormat, ticket.ticketName));
        phoneView.setText(String.format(phoneFormat, ticket.phone));

        // Status 1 shows the overdue icon if isExpires is 1 and the QR code otherwise; statuses 2
        // and 3 show icons. Any other status leaves the image as the layout defined it.
        if(ticket.status == 1) { // 未使用的
            if (ticket.isExpires == 1) { // 已经过期
                imgTicket.setImageResource(R.drawable.icon_ticket_overdue);
            } else {
                // encodeQrCode returns null if ZXing throws WriterException, and that null is what
                // is set here.
                imgTicket.setImageBitmap(encodeQrCode(ticket.secretKey));
            }
        } else if (ticket.status == 2) { // 已经使用
            imgTicket.setImageResource(R.drawable.icon_ticket_used);
        } else if(ticket.status == 3) { // 已经赠送
            imgTicket.setImageResource(R.drawable.icon_ticket_donated);
        }
        // Only mode 0 shows the give button; tapping it starts FriendsListActivity with this
        // ticket's id.
        if(mode == 0) {
            giveTicketView.setVisibility(View.VISIBLE);
            // The id is copied into a final local so the anonymous listener can capture it.
            final int ticketId = ticket.id;
            giveTicketView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = FriendsListActivity.createIntent(context, ticketId);
                    context.startActivity(intent);
                }
            });
        } else {
            giveTicketView.setVisibility(View.GONE);
        }
    }

    /**
     * Pixels are stored row by row, with module (x, y) going to index x + y * width; in a 240-wide
     * matrix, (3, 2) lands at 483. Set modules become black and the rest white. RGB_565 is enough
     * because only these two colours occur.
     */
    private Bitmap toBitmap(com.google.zxing.common.BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] rawData = new int[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = Color.WHITE;
                if(matrix.get(x,y)) {
                    color = Color.BLACK;
                }
                rawData[x + (y * width)] = color;
            }
        }

        Bitmap.Config bitType = Bitmap.Config.RGB_565;

        Bitmap bitmap = Bitmap.createBitmap(width, height, bitType);
        bitmap.setPixels(rawData, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private Bitmap encodeQrCode(String code) {
        Bitmap bitmap = null;
        try {
            // Asks for a 240x240 QR code; toBitmap uses whatever size the returned matrix reports.
            com.google.zxing.common.BitMatrix result = new com.google.zxing.qrcode.QRCodeWriter().encode(code, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            bitmap = toBitmap(result);
        } catch (WriterException e) {
            // On failure the stack trace is printed and bitmap stays null, which is what the
            // caller receives.
            e.printStackTrace();
        }
        return bitmap;
    }
}
