/*
 * Renders a chat conversation in a RecyclerView, with a load-more row at adapter position 0 and
 * every message shifted down by one position. getItemViewType inspects each message, may rewrite
 * its type to FORM from its JSON metadata, and maps the type to a row code. onCreateViewHolder
 * inflates the layout and holder for that code, and onBindViewHolder binds the message at position
 * minus one. The list is kept by reference, so whoever changes it must notify the adapter. Loading
 * state and selected positions are pushed in through setters and read at bind time.
 */
package app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.Marker;
import com.quatevio.doctors.common.TaskCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.callback.PageListener;
import app.chat.holders.FormMessageViewHolder;
import app.chat.holders.MedCartSummaryViewHolder;
import app.chat.holders.MessageViewHolder;
import app.chat.holders.ReceiptViewHolder;
import app.chat.holders.SummaryViewHolder;
import app.chat.holders.TextMessageViewHolder;
import app.chat.holders.UnreadSeparatorViewHolder;
import app.chat.holders.WebViewMessageViewHolder;
import app.consultation.ui.LoadMoreViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessagesAdapter extends RecyclerView.Adapter {
	private PageListener actionListener;
	private List<Message> messages;
	private Activity activity;
	private String chatId;
	private TaskCallback eventListener;
	private Marker chatScreen;
	/**
	 * Holds adapter positions, not list indexes: to select the message at list index 2, the set
	 * must contain 3.
	 */
	private HashSet<Integer> selectedPositions;
	/**
	 * Read when the position-0 row is bound, both to show its progress indicator and to decide
	 * whether to report that loading has finished.
	 */
	private boolean loadingMore = false;
	/**
	 * Row type codes are returned by getItemViewType and switched on in both onCreateViewHolder
	 * and onBindViewHolder, so each code must stay distinct.
	 */
	private static final int VIEW_TYPE_FOOTER = 3000;
	private static final int VIEW_TYPE_UNREAD = 3005;
	private static final int VIEW_TYPE_TEXT = 3003;
	private static final int VIEW_TYPE_IMAGES = 3004;
	private static final int VIEW_TYPE_FORM = 3007;
	private static final int VIEW_TYPE_VOIP_CUSTOM_MSG = 3008;
	private static final int VIEW_TYPE_SUMMARY = 30011;
	private static final int VIEW_TYPE_DOCTOR_SUMMARY_TEMPLATE = 3011;
	private static final int VIEW_TYPE_DOCTOR_MEDSCART = 3012;

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		int itemViewType = messages.size();
		itemViewType++;
		// The valid range runs from 0 through messages.size(), one more than the list length
		// because of the load-more row. With 5 messages, positions 0 to 5 are bound.
		if ((position > -1) && (position < itemViewType)) {
			// When the load-more row is bound while loading is flagged and messages exist, the
			// task callback is told loading finished and the screen is notified. chatScreen must
			// be a ChatMessagesActivity here, or the cast fails.
			if ((messages.size() > 0) && (position == 0) && (eventListener != null) && (loadingMore)) {
				eventListener.onFinished();
				((ChatMessagesActivity) chatScreen).onLoadMoreBound();
			}
			// Position 0 is the load-more row; messages start at position 1.
			Message msg = null;
			if (position > 0) msg = (Message) messages.get(position - 1);
			// The branch follows the holder's own view type, which is the code getItemViewType
			// returned when the holder was created.
			itemViewType = viewHolder.getItemViewType();
			switch (itemViewType) {
				case VIEW_TYPE_VOIP_CUSTOM_MSG:
					WebViewMessageViewHolder viewHolder1 = (WebViewMessageViewHolder) viewHolder;
					viewHolder1.bind(msg);
					break;
				case VIEW_TYPE_FORM:
					FormMessageViewHolder formViewHolder = (FormMessageViewHolder) viewHolder;
					formViewHolder.bind(msg);
					break;
				case VIEW_TYPE_FOOTER:
					LoadMoreViewHolder footerViewHolder = (LoadMoreViewHolder) viewHolder;
					footerViewHolder.setLoadingVisible(loadingMore);
					break;
				case VIEW_TYPE_SUMMARY:
					ReceiptViewHolder summaryViewHolder = (ReceiptViewHolder) viewHolder;
					summaryViewHolder.bind(msg);
					break;
				case VIEW_TYPE_IMAGES:
					MessageViewHolder imageViewHolder = (MessageViewHolder) viewHolder;
					imageViewHolder.bind(msg);
					break;
				case VIEW_TYPE_UNREAD:
					UnreadSeparatorViewHolder unreadViewHolder = (UnreadSeparatorViewHolder) viewHolder;
					unreadViewHolder.bind(msg);
					break;
				case VIEW_TYPE_DOCTOR_SUMMARY_TEMPLATE:
					SummaryViewHolder summaryViewHolderTemplate = (SummaryViewHolder) viewHolder;
					summaryViewHolderTemplate.bindSummary(msg);
					break;
				case VIEW_TYPE_DOCTOR_MEDSCART:
					MedCartSummaryViewHolder vh = (MedCartSummaryViewHolder) viewHolder;
					vh.bind(msg);
					break;
				case VIEW_TYPE_TEXT:
					TextMessageViewHolder txtViewHolder = (TextMessageViewHolder) viewHolder;
					// When selectedPositions is null, every text row is bound as unselected.
					if ((selectedPositions != null) && (selectedPositions.contains(position))) {
						txtViewHolder.bind(msg, true);
					} else {
						txtViewHolder.bind(msg, false);
					}
					messages.size();
					msg.getContent();
					break;
				default:
					break;
			}

		}

	}

	@Override
	public final int getItemCount() {
		// One extra item for the load-more row, so an empty list still gives a count of 1.
		int i = messages.size() + 1;
		return i;
	}

	public final void setLoadingMore(boolean value) {
		loadingMore = value;
	}

	public final void setSelectedPositions(HashSet<Integer> positions) {
		selectedPositions = positions;
	}

	@Override
	public final int getItemViewType(int position) {
		// Stays -1 when the message has no type. onCreateViewHolder then falls to its default case
		// and builds an empty placeholder.
		int itemType = -1;
		if (position == 0) {
			itemType = VIEW_TYPE_FOOTER;
		} else {
			int realPosition = position - 1;
			Message message = messages.get(realPosition);
			Message.Type msgType = message.getType();
			String metaData = message.getContentMeta();
			// A message whose metadata has a non-empty structure array becomes a FORM message. The
			// type is written back onto the message itself, so the change outlasts this call.
			if ((metaData != null) && (!metaData.isEmpty())) {
				try {
					JSONObject jsonObject = new JSONObject(metaData);
					if (jsonObject.has("structure")) {
						// optString returns the value as text, which is then parsed again as an
						// array. Text that is not a JSON array throws and lands in the catch,
						// which keeps the original type.
						JSONArray jsonArray = new JSONArray(jsonObject.optString("structure"));
						if (jsonArray.length() > 0) {
							message.setType(Message.Type.FORM);
						} else {
							message.setType(msgType);
						}
					} else {
						message.setType(msgType);
					}
				} catch (JSONException e) {
					message.setType(msgType);
				}
			} else {
				message.setType(msgType);
			}
			if (message.getType() != null) {
				switch (message.getType()) {
					case FILE:
					case IMAGE:
					case ECG:
						itemType = VIEW_TYPE_IMAGES;
						break;
					case FORM:
					case DYNAMICMESSAGE:
						itemType = VIEW_TYPE_FORM;
						break;
					case PRESCRIPTION:
					case SUMMARY:
						itemType = VIEW_TYPE_SUMMARY;
						break;
					case SEPARATOR:
						itemType = VIEW_TYPE_UNREAD;
						break;
					case DOCTOR_SUMMARY_TEMPLATE:
						// This type gets its own row only while the DOCTOR_PRESUMMARY experiment
						// runs. Otherwise control falls through to the MEDSCART case, and the
						// message is shown with the med-cart row.
						if (DoctorAppUtils.isExperimentRunning("DOCTOR_PRESUMMARY")) {
							itemType = VIEW_TYPE_DOCTOR_SUMMARY_TEMPLATE;
							break;
						}
					case MEDSCART:
						itemType = VIEW_TYPE_DOCTOR_MEDSCART;
						break;
					case WEBVIEW:
						itemType = VIEW_TYPE_VOIP_CUSTOM_MSG;
						break;
					default:
						// Any other type, plain text included, uses the text row.
						itemType = VIEW_TYPE_TEXT;
				}
			}

		}

		return itemType;
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		Activity act = activity;
		PageListener listener = actionListener;
		RecyclerView.ViewHolder viewHolder = null;
		switch (type) {
			case VIEW_TYPE_VOIP_CUSTOM_MSG:
				View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat_webview, viewGroup, false);
				viewHolder = new WebViewMessageViewHolder(v);
				break;
			case VIEW_TYPE_FORM:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat_dynamic, viewGroup, false);
				viewHolder = new FormMessageViewHolder(act, v, chatId);
				break;
			case VIEW_TYPE_FOOTER:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_load_more, viewGroup, false);
				viewHolder = new LoadMoreViewHolder(v);
				break;
			case VIEW_TYPE_SUMMARY:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat_summary, viewGroup, false);
				viewHolder = new ReceiptViewHolder(v, act, listener);
				break;
			case VIEW_TYPE_IMAGES:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat_image, viewGroup, false);
				viewHolder = new MessageViewHolder(v, act, listener);
				break;
			case VIEW_TYPE_UNREAD:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat_unread, viewGroup, false);
				viewHolder = new UnreadSeparatorViewHolder(v);
				break;
			case VIEW_TYPE_DOCTOR_SUMMARY_TEMPLATE:
				v = app.ui.adapters.ViewInflater.inflate(viewGroup, R.layout.presummary_viewholder, viewGroup, false);
				viewHolder = new SummaryViewHolder(act, v);
				break;
			case VIEW_TYPE_DOCTOR_MEDSCART:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.medcart_chat_summary, viewGroup, false);
				viewHolder = new MedCartSummaryViewHolder(v, act);
				break;
			case VIEW_TYPE_TEXT:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat_text, viewGroup, false);
				viewHolder = new TextMessageViewHolder(v, act, listener);
				break;
			default:
				// An unknown code, such as -1 for a message with no type, gets a bare empty View
				// so the list still has an item at that position.
				viewHolder = new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {};
				break;
		}

		return (RecyclerView.ViewHolder) viewHolder;
	}

	/**
	 * Stores the list and its collaborators as given. The activity, page listener and chat id are
	 * handed on to the holders built in onCreateViewHolder.
	 */
	public ChatMessagesAdapter(ArrayList<Message> msgList, Activity activity, PageListener pageListener, TaskCallback taskCallback, Marker screen, String id) {
		messages = msgList;
		this.activity = activity;
		actionListener = pageListener;
		eventListener = taskCallback;
		chatScreen = screen;
		chatId = id;
	}
}
