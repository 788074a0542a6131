/*
 * Shows a full-screen dialog that lists payment entities sorted by title, with a first-letter
 * sticky index and a search box that filters the list. newInstance packs everything into the
 * argument Bundle, onCreate reads it back, and onCreateView builds the views, adapter and
 * listeners, then opens the keyboard 300 ms later. Tapping a row hands the chosen entity to the
 * listener from setListener, tagged by list type, then clears that listener and dismisses.
 * setListener has to run before onCreateView, because the adapter is built with whatever listener
 * is set at that moment.
 */
package com.payumoney.sdkui.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.payumoney.core.analytics.LogAnalytics;
import com.payumoney.core.entity.PaymentEntity;
import com.payumoney.sdkui.R;
import com.payumoney.sdkui.presenter.fragmentPresenter.IRecyclerViewOnItemClickListener;
import com.payumoney.sdkui.ui.adapters.RecyclerViewAdapter;
import com.payumoney.sdkui.ui.utils.PPLogger;
import com.payumoney.sdkui.ui.utils.RecyclerViewOnItemClickListener;
import com.payumoney.sdkui.ui.utils.Utils;
import com.payumoney.sdkui.ui.widgets.StickyHeaderIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DialogBankListFragment extends DialogFragment implements RecyclerViewAdapter.SearchContentChangeListener {

	public static final String TAG = "DialogBankListFragment $ ";
	/**
	 * Selects the net-banking variant, and it is the type that the five-argument newInstance uses.
	 */
	public static final int REQUEST_CODE_NET_BANKING_LIST = 1;
	/**
	 * Selects the EMI variant, and any type other than net banking is reported with the
	 * emi_banking_list_dialog tag.
	 */
	public static final int REQUEST_CODE_EMI_MORE_BANKS_LIST = 2;
	private boolean isSplitPay;
	private int bankListType;
	/**
	 * Replaced by the transaction_type argument in onCreate whenever arguments are present.
	 */
	private String transactionType = "trans_quick_pay";
	private RecyclerView recyclerView;
	private SearchView searchView;
	private ImageView dismissImage;
	private StickyHeaderIndex stickyHeaderIndex;
	private RelativeLayout bankListLayout;
	/**
	 * Comes from the arguments and is sorted in place by title in setupAdapter.
	 */
	private List<PaymentEntity> paymentList;
	private RecyclerViewOnItemClickListener itemTouchListener;
	private IRecyclerViewOnItemClickListener listener;
	private RecyclerViewAdapter adapter;

	/**
	 * Shortcut that always builds the net-banking list type.
	 */
	public static DialogBankListFragment newInstance(String transactionType, String addMoneyAmnt, boolean isSplitPay, ArrayList<PaymentEntity> netBnkngPymtOptions) {
		return newInstance(transactionType, addMoneyAmnt, isSplitPay, netBnkngPymtOptions, REQUEST_CODE_NET_BANKING_LIST);
	}

	/**
	 * Everything goes into the argument Bundle, so onCreate can restore the state from arguments
	 * when the fragment is recreated.
	 */
	public static DialogBankListFragment newInstance(String transactionType, String addMoneyAmnt, boolean isSplitPay, ArrayList<PaymentEntity> netBnkngPymtOptions, int bankListType) {
		DialogBankListFragment dialogBankListFragment = new DialogBankListFragment();
		Bundle args = new Bundle();
		args.putString("transaction_type", transactionType);
		args.putString("add_money_amount", addMoneyAmnt);
		args.putBoolean("is_split_pay", isSplitPay);
		args.putInt("bank_list_type", bankListType);
		args.putParcelableArrayList("net_banking_list", netBnkngPymtOptions);
		dialogBankListFragment.setArguments(args);
		return dialogBankListFragment;
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fields keep their defaults, and a bankListType of 0 matches
		// neither case in setupAdapter.
		if (getArguments() != null) {
			transactionType = getArguments().getString("transaction_type");
			isSplitPay = getArguments().getBoolean("is_split_pay");
			bankListType = getArguments().getInt("bank_list_type");
			paymentList = getArguments().getParcelableArrayList("net_banking_list");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bank_list, container, false);
		try {
			// Removing the title is tried on the dialog window, and a failure is only logged so
			// that the view is still returned.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			PPLogger.getInstance().e("DialogLayoutException", e);
		}
		recyclerView = (RecyclerView) rootView.findViewById(R.id.enabled_bank_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		searchView = (SearchView) rootView.findViewById(R.id.bank_filter_search_view);
		dismissImage = (ImageView) rootView.findViewById(R.id.img_dismiss_dialog);
		stickyHeaderIndex = (StickyHeaderIndex) rootView.findViewById(R.id.sticky_index_container);
		bankListLayout = (RelativeLayout) rootView.findViewById(R.id.layout_get_bank_list);

		// The adapter is set up first because the item-touch listener later reads it back from
		// recyclerView to resolve the tapped position.
		setupAdapter();
		setupClickListeners();

		// Expands the search field and shows the keyboard 300 ms after the view is created, on
		// this thread's looper.
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				searchView.setIconifiedByDefault(false);
				Utils.showKeyBoard(getActivity());
			}
		}, 300);

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the listener on detach stops a late tap from calling back into a host that is
		// gone.
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The window is stretched to full screen here, in onResume, where the dialog window
			// exists.
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The back key logs BackButtonClicked for page MoreNetBank to clevertap,
					// dismisses the dialog and consumes the event, while other keys fall through.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						HashMap<String, Object> attrMap = new HashMap<>();
						attrMap.put("EventSource", "SDK");
						attrMap.put("page", "MoreNetBank");
						LogAnalytics.logEvent(getContext(), "BackButtonClicked", attrMap, "clevertap");
						DialogBankListFragment.this.dismiss();
						return true;
					} else
						return false;
				}
			});
		} catch (Exception e) {
			PPLogger.getInstance().e("DialogException", e);
		}
	}

	@Override
	public void publishSearchResult(List<PaymentEntity> paymentOptionsList) {
		CustomComparator customComparator = new CustomComparator();
		Collections.sort(paymentOptionsList, customComparator);
		stickyHeaderIndex.setDataSet(getInitialLetters(paymentOptionsList));
		stickyHeaderIndex.getStickyHeaderIndex().getStickyIndex().setVisibility(View.INVISIBLE);
	}

	public void setListener(IRecyclerViewOnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Both list types share one adapter class and differ only in the source tag. A later call to
	 * setListener does not replace the listener reference the adapter was given.
	 */
	private void setupAdapter() {
		switch (bankListType) {
			case REQUEST_CODE_NET_BANKING_LIST:
				adapter = new RecyclerViewAdapter(listener, paymentList, this, "net_banking_list_dialog");
				break;
			case REQUEST_CODE_EMI_MORE_BANKS_LIST:
				adapter = new RecyclerViewAdapter(listener, paymentList, this, "emi_banking_list_dialog");
				break;
		}

		recyclerView.setAdapter(adapter);
		CustomComparator customComparator = new CustomComparator();
		// Sorts by title ignoring case, so hdfc, Axis, ICICI becomes Axis, hdfc, ICICI and the
		// index receives A, H, I.
		Collections.sort(paymentList, customComparator);
		stickyHeaderIndex.setDataSet(getInitialLetters(paymentList));
		// Links the letter index to the recycler view's scrolling.
		stickyHeaderIndex.setOnScrollListener(recyclerView);
		bankListLayout.setVisibility(View.VISIBLE);
	}

	private void setupItemTouchListener() {
		itemTouchListener = new RecyclerViewOnItemClickListener(getActivity(), new RecyclerViewOnItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Utils.hideKeyBoard(getActivity(), searchView.getWindowToken());
				// The position is resolved through the adapter that is currently attached, not
				// through paymentList.
				PaymentEntity paymentEntity = ((RecyclerViewAdapter) recyclerView.getAdapter()).getNetBankingOption(position);
				if (listener != null) {
					// The tag tells the listener which list produced the choice.
					if (bankListType == REQUEST_CODE_NET_BANKING_LIST)
						listener.onItemClickListener(paymentEntity, "net_banking_list_dialog");
					else
						listener.onItemClickListener(paymentEntity, "emi_banking_list_dialog");
				}
				// Clearing the listener and removing the touch listener make the selection
				// one-shot, so a second tap before the dismissal finishes reaches no callback.
				listener = null; //Clears the listener after use
				recyclerView.removeOnItemTouchListener(itemTouchListener);
				DialogBankListFragment.this.dismiss();
			}
		});
		recyclerView.addOnItemTouchListener(itemTouchListener);
	}

	private void setupClickListeners() {
		setupItemTouchListener();
		// Hides the keyboard first and dismisses the dialog 200 ms later.
		dismissImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyBoard(getActivity(), searchView.getWindowToken());
				new Handler(Looper.myLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						DialogBankListFragment.this.dismiss();
					}
				}, 200);
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				try {
					// Submitting runs the same filter as typing, and a NullPointerException from
					// filtering is logged and swallowed.
					if (adapter != null)
						adapter.getFilter().filter(query);
				} catch (NullPointerException e) {
					PPLogger.getInstance().e("NullPointerException", e);
				}
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// An emptied query drops focus from the search box in a posted runnable, which
				// runs after this text event is handled, and the filter still runs with the empty
				// text.
				if (TextUtils.isEmpty(newText)) {
					searchView.post(new Runnable() {
						@Override
						public void run() {
							searchView.clearFocus();
						}
					});
				}
				try {
					if (adapter != null)
						adapter.getFilter().filter(newText);
				} catch (NullPointerException e) {
					PPLogger.getInstance().e("NullPointerException", e);
				}
				return true;
			}
		});
	}

	/**
	 * Returns one uppercase first letter per entity, in list order and with duplicates kept, so
	 * each slot lines up with a row; Axis, axis bank, HDFC gives A, A, H. Each title needs at
	 * least one character, because charAt(0) throws on an empty title.
	 */
	private char[] getInitialLetters(List<PaymentEntity> paymentOptionsList) {
		char[] arr = new char[paymentOptionsList.size()];
		int count = 0;
		for (PaymentEntity element : paymentOptionsList) {
			char ch = Character.toUpperCase(element.getTitle().charAt(0));
			arr[count] = ch;
			count++;
		}
		return arr;
	}

	/**
	 * Orders entities by title ignoring case. Equal titles compare as 0, and because
	 * Collections.sort is stable their incoming order is kept.
	 */
	public class CustomComparator implements Comparator<PaymentEntity> {
		private CustomComparator() {}

		@Override
		public int compare(PaymentEntity lhs, PaymentEntity rhs) {
			return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
		}
	}
}
