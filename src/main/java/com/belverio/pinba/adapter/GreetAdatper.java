/*
 * Backs a RecyclerView of greetings from setList. Each bind fills the row, formats the time and
 * shows the unread dot while is_read is 0. A tap writes is_read 1 to the local database through
 * MyApplication.dbManager and redraws. It then passes the sender's RongIM id and name to RongIM to
 * open a private chat. setList does not notify, so the caller must.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.GreetEntity;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.view.RoundImageView;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Received greetings: sender, message, time and an unread dot. A tap marks the row read in the
 * local table and opens a private chat with the sender.
 */
public class GreetAdatper extends RecyclerView.Adapter<GreetAdatper.ViewHolder> {
    private Context context;
    private List<GreetEntity> list = new ArrayList<>();
    /**
     * Month, day and 24-hour time with no year, in the device's default locale. getTime is read as
     * milliseconds since the epoch, as Date(long) expects.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

    public GreetAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_greet, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GreetEntity entity = list.get(position);
        holder.name.setText(entity.getName());
        holder.message.setText(entity.getMessage());
        holder.time.setText(format.format(new Date(entity.getTime())));
        // Only 0 counts as unread; any other value hides the dot.
        holder.unread.setVisibility(entity.getIs_read() == 0 ? View.VISIBLE : View.GONE);
        GlideApp.with(context).asBitmap().load(entity.getHeader_img()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_male).into(holder.portrait);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows that are already read skip the database write and go straight to the chat.
                if (entity.getIs_read() == 0) {
                    entity.setIs_read(1);
                    try {
                        // Updates only the is_read column of this row. If the write fails, the
                        // error is printed, the in-memory entity stays read and the chat still
                        // opens. So the dot can come back when the list is reloaded.
                        MyApplication.dbManager.update(entity, "is_read");
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                }
                // Runs on every tap, whether the row was read or not.
                RongIM.getInstance().startPrivateChat(context, entity.getRongid(), entity.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.portrait)
        RoundImageView portrait;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.unread)
        View unread;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Copies the entries; callers call notifyDataSetChanged.
     */
    public void setList(List<GreetEntity> list) {
        this.list.clear();
        this.list.addAll(list);
    }
}
