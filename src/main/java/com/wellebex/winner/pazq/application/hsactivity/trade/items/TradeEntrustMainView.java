/*
 * Serves as a LinearLayout base for trade-entry forms. Subclasses supply the layout id, the field
 * lookups keyed by EntrustField, and the reactions to text and spinner changes. Both constructors
 * inflate the layout, unless getLayoutId returns -1, and then call initViews. Both overrides
 * therefore run from this constructor, before any subclass field initializers. Text watched
 * through addLimitedWatcher reaches onEditTextChanged, which sends QUERY_CODE once the code
 * reaches getCodeLength characters. setActionListener stores the listener and sends VIEW_INIT at
 * once.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.watcher.InputLengthWatcher;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.TextChangeListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeEntrustMainView extends LinearLayout
{
	/**
	 * Created on the first registerEditText; until then getEditTexts returns null.
	 */
	private List<EditText> editTexts;
	/**
	 * Maps each text listener to its EditText, so one callback body can tell which field changed.
	 */
	private Map<TextChangeListener, EditText> watcherEdits;
	/**
	 * Holds label values for fields that have no label view; it is created lazily by
	 * setLabelValue.
	 */
	private Map<EntrustField, String> labelValues;

	protected ActionListener listener;

	public TradeEntrustMainView(Context context)
	{
		super(context);
		initLayout();
		initViews();
	}

	public TradeEntrustMainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
		initViews();
	}

	private void initLayout()
	{
		int layoutId = getLayoutId();
		if (layoutId != -1) {
			inflate(getContext(), layoutId, this);
		}
	}

	protected int getLayoutId()
	{
		return -1;
	}

	protected void initViews()
	{}

	public boolean isValid()
	{
		return true;
	}

	/**
	 * Traces: null, "0", "-2" and "abc" return false. "12.5" parses and splits into "12" and "5",
	 * both digits, so it returns true. "1e3" parses but fails the digit check.
	 */
	public final boolean isAmountValid(EditText edit)
	{
		if (edit == null)
			return false;
		try
		{
			Double temp = Double.parseDouble(edit.getText().toString());

			if (temp > -0.0001 && temp < 0.0001)
				return false;
			else if (temp <= -0.0001)
				return false;

		} catch (Exception e)
		{
			return false;
		}
		// String.split drops trailing empty pieces, so "12." becomes just "12" and passes.
		String[] strArrayAmount = edit.getText().toString().split("\\.");
		for (int i = 0; i < strArrayAmount.length; i++)
		{
			if (!StringUtils.isDigitsOnly(strArrayAmount[i]))
				return false;
		}
		return true;
	}

	public void onClear()
	{}

	public final void setLabelText(EntrustField label, int resid)
	{
		TextView view = findTextView(label);
		if (view != null) {
			view.setText(resid);
		}
	}

	public final void setLabelText(EntrustField label, CharSequence text)
	{
		TextView view = findTextView(label);
		if (view != null) {
			view.setText(text);
		}
	}

	/**
	 * Returns null here, so setLabelText does nothing and getLabelString returns null unless a
	 * subclass overrides this.
	 */
	public TextView findTextView(EntrustField label)
	{
		return null;
	}

	public String getLabelString(EntrustField label)
	{
		String result = null;
		TextView view = findTextView(label);
		if (view != null) {
			result = view.getText().toString();
		}
		return result;
	}

	/**
	 * Each finder below returns null unless overridden; setSpinnerAdapter and similar callers skip
	 * a null result.
	 */
	public Button findButton(EntrustField label)
	{
		return null;
	}

	public TextView getLabelView(EntrustField label)
	{
		return null;
	}

	public Spinner findSpinner(EntrustField label)
	{
		return null;
	}

	public TableRow findRow(EntrustField label)
	{
		return null;
	}

	public LinearLayout findLayout(EntrustField label)
	{
		return null;
	}

	public CheckBox findCheckBox(EntrustField label)
	{
		return null;
	}

	public RadioGroup findRadioGroup(EntrustField label)
	{
		return null;
	}

	public final void setSpinnerAdapter(EntrustField label, SpinnerAdapter adapter)
	{
		Spinner spinner = findSpinner(label);
		if (spinner != null) {
			spinner.setAdapter(adapter);
		}
	}

	public final List<EditText> getEditTexts()
	{
		return editTexts;
	}

	protected final void registerEditText(EditText editText)
	{
		if (editTexts == null)
		{
			editTexts = new ArrayList<EditText>();
		}
		editTexts.add(editText);
	}

	protected final void addLimitedWatcher(EditText editText, int type)
	{
		if (editText != null)
		{
			// The field is registered in editTexts even though its watcher is attached afterwards.
			registerEditText(editText);
			TextChangeListener textSizelistener = new TextChangeListener()
			{
				@Override
				public void onTextChanged(CharSequence s)
				{
					if (watcherEdits != null && watcherEdits.size() != 0)
					{
						// Inside the listener, this is the listener itself, which is the key used
						// by putWatcherEdit.
						EditText edit = watcherEdits.get(this);
						TradeEntrustMainView.this.onEditTextChanged(edit, s);
					}
				}
			};
			InputLengthWatcher lw = new InputLengthWatcher(type, 100);
			lw.setTextChangeListener(textSizelistener);
			editText.addTextChangedListener(lw);
			putWatcherEdit(textSizelistener, editText);
		}
	}

	protected int getCodeLength()
	{
		return 6;
	}

	protected void onEditTextChanged(EditText edit, CharSequence s)
	{
		// Only the view with id R.id.trade_code is handled; changes in other watched fields are
		// ignored here.
		switch (edit.getId())
		{
			case R.id.trade_code:
				// With the default length 6, "12345" calls onCodeIncomplete, "123456" sends
				// QUERY_CODE, and a seventh character calls onCodeIncomplete again.
				if (s.length() == getCodeLength())
				{
					notifyAction(EntrustViewAction.QUERY_CODE);
				} else
				{
					onCodeIncomplete();
				}
				break;

			default:
				break;
		}
	}

	protected void onCodeIncomplete()
	{}

	/**
	 * Shared by every spinner passed to setItemSelectedListener; it forwards only the view and the
	 * position.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			TradeEntrustMainView.this.onSpinnerItemSelected(arg0, arg2);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{}
	};

	protected final void setItemSelectedListener(Spinner spinner)
	{
		if (spinner != null)
			spinner.setOnItemSelectedListener(itemSelectedListener);
	}

	protected void onSpinnerItemSelected(AdapterView<?> adapterView, int position)
	{}

	private void putWatcherEdit(TextChangeListener listener, EditText edit)
	{
		if (listener != null && edit != null)
		{
			if (watcherEdits == null)
			{
				watcherEdits = new HashMap<TextChangeListener, EditText>();

			}
			watcherEdits.put(listener, edit);
		}
	}

	public String getLabelValue(EntrustField label)
	{
		String ret = null;
		TextView view = getLabelView(label);
		// A label view, when getLabelView returns one, takes precedence over the map.
		if (view == null)
		{
			if (labelValues != null && labelValues.containsKey(label))
			{
				ret = labelValues.get(label);
			}
		} else
		{
			ret = view.getText().toString();
		}
		return ret;
	}

	public void setLabelValue(EntrustField label, String value)
	{
		TextView view = getLabelView(label);
		if (view == null)
		{
			if (labelValues == null)
			{
				labelValues = new HashMap<EntrustField, String>();
			}
			// A null value removes the stored entry, so getLabelValue then returns null. With a
			// view, null is shown as "".
			if (value == null)
			{
				labelValues.remove(label);
			} else
			{
				labelValues.put(label, value);
			}
		} else
		{
			view.setText(value == null ? "" : value);
		}
	}

	protected final void notifyAction(EntrustViewAction action)
	{
		if (listener != null) {
			listener.onAction(action);
		}
	}

	protected void notifyViewInit()
	{
		notifyAction(EntrustViewAction.VIEW_INIT);
	}

	public final void setActionListener(ActionListener listener)
	{
		this.listener = listener;
		// VIEW_INIT is sent as soon as a listener is set; passing null sends nothing because
		// notifyAction checks for null.
		notifyViewInit();
	}

	public interface ActionListener
	{
		public void onAction(EntrustViewAction action);
	}
}
