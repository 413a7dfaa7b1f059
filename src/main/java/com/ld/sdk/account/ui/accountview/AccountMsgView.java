/*
 * Shows the user's message list. The constructor only stores the context, and the layout is
 * inflated on the first resetView. Each resetView then asks SdkCore for the list. The callback
 * either shows the empty-state image or installs a fresh MsgAdapter. The adapter binds each
 * message's optional image, text and time, copies the text on long press, and opens the message
 * link on tap.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.sdk.SdkCore;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息
 */
public class AccountMsgView extends BaseAccountView
{
	RecyclerView recyclerView;
	ImageView bkEmptyView;
	/**
	 * Kept because the view is built in resetView, not in the constructor.
	 */
	Context mContext;

	public AccountMsgView(Context context, View.OnClickListener listener)
	{
		super(context);
		mContext = context;
	}

	@Override
	public void resetView()
	{
		if( mContext != null )
		{
			initView(mContext);
		}
	}


	@Override
	public String getTitle()
	{
		return "消息";
	}

	private void initView(Context context )
	{
		// The null check makes the first call the only one that inflates, so repeated refreshes do
		// not add the layout again and only request the list anew.
		if( recyclerView == null )
		{
			View view = LayoutInflater.from(context).inflate(getResources().getIdentifier("ld_account_msg_layout", "layout", context.getPackageName()), this);
			bkEmptyView = view.findViewById(getResources().getIdentifier("bkEmptyView", "id", context.getPackageName()));
			recyclerView = view.findViewById(getResources().getIdentifier("msg_recyclerView", "id", context.getPackageName()));
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
		}

		// On success with items, a new adapter replaces any earlier one. On an empty list or an
		// error, only the empty image is shown and the previous adapter stays attached.
		SdkCore.getInstance().requestMsgList(new AccountCallback.OnMsgListCallback()
		{
			@Override
			public void onAccountMsg( int code, String message, List<AccountMsgInfo> msgList )
			{
				if( code == AccountCallback.ERROR_CODE_SUCCESS )
				{
					if( msgList == null || msgList.size() == 0 )
					{
						bkEmptyView.setVisibility(View.VISIBLE);
					}
					else
					{
						bkEmptyView.setVisibility(View.GONE);
						recyclerView.setAdapter(new MsgAdapter(msgList));
					}
				}
				else
				{
					bkEmptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Collects message ids into a raw HashSet, so duplicates collapse; for example, ids 3, 5, 3
	 * give {3, 5}. msgList must not be null, because the for-each loop dereferences it.
	 */
	final Set getMsgSet( List<AccountMsgInfo> msgList )
	{
		Set set = new HashSet<>();
		for( AccountMsgInfo msgInfo : msgList )
		{
			set.add(msgInfo.id);
		}
		return set;
	}

	/**
	 * 消息列表
	 */
	public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder>
	{
		private List<AccountMsgInfo> itemList;

		/**
		 * Holds the given list reference; a null list is allowed and counts as empty.
		 */
		public MsgAdapter(List list)
		{
			this.itemList = list;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext())
					.inflate(AccountMsgView.this.getResources()
							.getIdentifier("ld_account_msg_item_layout", "layout", parent.getContext().getPackageName()), parent, false);
			return new ViewHolder(view, parent.getContext());
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position)
		{
			// Positions outside the list leave the holder unbound instead of throwing.
			if( itemList != null && position < itemList.size() )
			{
				// Any exception while binding is printed, and the row keeps whatever was set
				// before the failure.
				try
				{
					final AccountMsgInfo item = itemList.get(position);
					// The image view is shown only for a non-null, non-empty URL; otherwise it is
					// set to GONE so a recycled holder does not keep a previous row's image
					// visible.
					if( item.msg_img_url != null && !item.msg_img_url.equals("")  )
					{
						holder.msg_img.setVisibility(View.VISIBLE);
						ImageLoader.getInstance()
								.displayImage(item.msg_img_url, holder.msg_img);
					}
					else
					{
						holder.msg_img.setVisibility(View.GONE);
					}
					holder.msg_tv.setText(item.msg_content);
					holder.msg_time_tv.setText(item.create_time);
					// Copies the text currently in msg_tv rather than the item field; returning
					// true consumes the long press.
					holder.msg_tv.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setPrimaryClip(ClipData.newPlainText("Label", holder.msg_tv.getText()));
							SdkCore.getInstance().onCommonToast("文本已复制");
							return true;
						}
					});
					holder.msg_tv.setTextIsSelectable(true);

					// The listener captures this row's item, so rebinding a recycled holder
					// replaces it with the new row's link.
					holder.msg_content_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A null or empty link makes the tap do nothing.
							if( item.msg_link != null && !item.msg_link.equals("") )
							{
								SdkCore.goToH5GameCenter( v.getContext(),item.msg_link );
							}
						}
					});
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public int getItemCount()
		{
			// A null list reports zero items, matching the guard in onBindViewHolder.
			if( itemList != null )
			{
				return itemList.size();
			}
			else
			{
				return 0;
			}
		}

		public class ViewHolder extends RecyclerView.ViewHolder
		{
			public ImageView msg_img;
			public TextView msg_tv;
			public TextView msg_time_tv;
			public View msg_content_layout;

			/**
			 * Ids are resolved by name against the parent context's package, the same way the page
			 * layout is looked up.
			 */
			public ViewHolder(View itemView, Context context)
			{
				super(itemView);
				msg_img = itemView.findViewById(AccountMsgView.this.getResources().getIdentifier("msg_img", "id", context.getPackageName()));
				msg_tv = itemView.findViewById(AccountMsgView.this.getResources().getIdentifier("msg_tv", "id", context.getPackageName()));
				msg_time_tv = itemView.findViewById(AccountMsgView.this.getResources().getIdentifier("msg_time_tv", "id", context.getPackageName()));
				msg_content_layout = itemView.findViewById(AccountMsgView.this.getResources().getIdentifier("msg_content_layout", "id", context.getPackageName()));
			}
		}
	}
}
