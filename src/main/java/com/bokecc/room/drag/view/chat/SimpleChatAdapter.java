/*
 * Renders each chat message as one styled text: the sender name, a role label in a role colour,
 * then the message with any translation on a new line, with emoji parsed. A picture message shows
 * a placeholder word in the text. Every bubble gets a rounded background drawable. When a
 * ChatAdapterListener is given, picture items also show the image loaded from the message string,
 * and taps on either view go to the listener.
 */
package com.bokecc.room.drag.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.EmojiUtil;
import com.bokecc.room.drag.model.ChatEntity;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bumptech.glide.Glide;

public class SimpleChatAdapter extends BaseRecycleAdapter<BaseRecycleAdapter.BaseViewHolder, ChatEntity> {
    private final ChatAdapterListener listener;

    /**
     * mClsId is accepted but not stored. Without a listener items are shown as text only and
     * cannot be clicked; with one, a picture shows as its thumbnail and taps go to the listener.
     */
    public SimpleChatAdapter(Context context, int mClsId, ChatAdapterListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseRecycleAdapter.BaseViewHolder holder, int position) {
        final ChatEntity chatEntity = mDatas.get(position);
        ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
        String flag;
        int color;
        // Role 0 gets the cc_chat_teacher label and role 4 the cc_chat_ass label. Any other value,
        // including unknown roles, gets the cc_chat_student label. Each branch also picks the
        // colour used for its label.
        if (chatEntity.getUserRole() == 0) {
            flag = chatEntity.getUserName() + Tools.getString(R.string.cc_chat_teacher);
            color = Color.parseColor("#3DB875");
        } else if (chatEntity.getUserRole() == 4) {
            flag = chatEntity.getUserName() + Tools.getString(R.string.cc_chat_ass);
            int assTextColor = Color.parseColor("#44A3FC");
            color = assTextColor;
        } else {
            flag = chatEntity.getUserName() + Tools.getString(R.string.cc_chat_student);
            int studentTextColor = Color.parseColor("#FF9502");
            color = studentTextColor;
        }

        String msg;
        // Type 1 is treated as a picture: the text shows only the cc_saas_pic string, while the
        // message itself serves below as the image source and as the value passed to clickImage.
        if (chatEntity.getType() == 1) {
            msg = Tools.getString(R.string.cc_saas_pic);
        } else {
            msg = chatEntity.getMsg();
        }

        // The text is "name + role label + message", and a translation on the next line; flag
        // already holds name and label, so prefixLength marks where the message starts.
        SpannableString chatSPStr = new SpannableString(flag + msg + (chatEntity.getTrans() == null ? "" : "\n" + chatEntity.getTrans()));
        int textColor = Color.parseColor("#FFFFFFFF");
        // 用户名白色，角色标识按角色着色，消息正文白色
        int prefixLength = flag.length();
        chatSPStr.setSpan(new ForegroundColorSpan(textColor), 0, chatEntity.getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatSPStr.setSpan(new ForegroundColorSpan(color), chatEntity.getUserName().length(), prefixLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatSPStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), prefixLength, chatSPStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // parseFaceMsg receives prefixLength, the index where the message begins, after the name
        // and label.
        chatViewHolder.contentView.setText(EmojiUtil.parseFaceMsg(mContext, chatSPStr, prefixLength));
        Drawable background = Tools.getGradientDrawable(Color.parseColor("#CC666666"), 12);
        chatViewHolder.contentView.setBackground(background);
        // On the null-listener path, imageView and the click handlers are never touched, so those
        // views keep whatever the layout gives them.
        if (listener != null) {
            // Visibility is set on every bind because holders are recycled. Without this, a holder
            // reused from a picture item for a text item would keep its image visible.
            chatViewHolder.imageView.setVisibility(chatEntity.getType() == 1 ? View.VISIBLE : View.GONE);
            if (chatEntity.getType() == 1) {
                Glide.with(mContext).load(chatEntity.getMsg()).into(chatViewHolder.imageView);
            }
            // One handler serves both views and checks the type at tap time. A picture hands its
            // message string to clickImage; anything else hands the whole entity to clickText.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatEntity.getType() == 1) {
                        listener.clickImage(chatEntity.getMsg());
                    } else {
                        listener.clickText(chatEntity);
                    }
                }
            };
            chatViewHolder.contentView.setOnClickListener(click);
            chatViewHolder.imageView.setOnClickListener(click);
        }
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_view_simple_chat_saas_item;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder(View view, int viewType) {
        return new ChatViewHolder(view);
    }

    final class ChatViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView contentView;
        ImageView imageView;

        ChatViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.contentView);
            imageView = (ImageView) itemView.findViewById(R.id.chat_img);
        }
    }

}
