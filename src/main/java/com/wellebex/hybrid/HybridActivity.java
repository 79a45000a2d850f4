/*
 * Hosts a HybridView inside a HybridLayout and gives the page control over a navigation bar and a
 * footer toolbar. onCreate builds the navigation bar in one of two ways. If a layout resource
 * exists, it is used as the window's custom title. If not, a HybridNaviBar is placed in the system
 * title container. The views it finds are kept in fields. exec later reaches the handlers for
 * those fields by reflection, using the method name. The handlers post their view changes through
 * runOnUiThread.
 */
package com.wellebex.hybrid;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.hybrid.util.JsonUtils2;
import com.wellebex.hybrid.util.ResourceHelper;
import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;
import com.wellebex.hybrid.widget.HybridLayout;
import com.wellebex.hybrid.widget.HybridNaviBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridActivity extends BaseActivity{

	private HybridView hybridView;
	private LinearLayout header;
	private LinearLayout footer;
	private Button naviButton1;
	private Button naviButton2;
	private TextView naviTitle;
	private LinearLayout naviBar;

	/**
	 * Set only when the HybridNaviBar fallback runs and the reflection lookup succeeds, so
	 * showNavBar and hideNavBar do nothing while this stays null.
	 */
	private ViewGroup titleContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom-title feature is requested before setContentView, and setFeatureInt comes
		// after it, which is the order Android requires for custom titles.
		setTheme(ResourceHelper.getResourceId(this, "R.style.hl_theme_hybrid"));
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		HybridLayout root = new HybridLayout(this);
		setContentView(root);

		int index = ResourceHelper.getResourceId(this, "R.layout.hl_navi_bar");
		// A zero id means the navigation-bar layout was not found by name, so the else branch
		// builds the bar in code instead.
		if(index != 0){
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, ResourceHelper.getResourceId(this, "R.layout.hl_navi_bar"));

			naviBar = (LinearLayout) findViewById(ResourceHelper.getResourceId(this, "R.id.hl_navi_bar"));
			naviButton1 = (Button) findViewById(ResourceHelper.getResourceId(this, "R.id.hl_navi_button1"));
			// Buttons with blank text start hidden; setupLeftNavButton and setupRightNavButton
			// make them visible again.
			if(naviButton1.getText()==null || naviButton1.getText().toString().trim().length()==0){
				naviButton1.setVisibility(View.GONE);
			}

			naviButton2 = (Button) findViewById(ResourceHelper.getResourceId(this, "R.id.hl_navi_button2"));
			if(naviButton2.getText()==null || naviButton2.getText().toString().trim().length()==0){
				naviButton2.setVisibility(View.GONE);
			}

			naviTitle = (TextView) findViewById(ResourceHelper.getResourceId(this, "R.id.hl_text_title"));

		}else{
			// This local shadows the field of the same name, which is assigned below.
			HybridNaviBar naviBar = new HybridNaviBar(this);
			naviButton1 = naviBar.getNaviButton1();
			naviButton2 = naviBar.getNaviButton2();
			naviTitle = naviBar.getNaviTitle();
			this.naviBar = naviBar;

			try {
				// Look up the system title container so the navigation bar can be placed inside it
				Field field = Class.forName("com.android.internal.R$id").getField("title_container");
				Object id = field.get(null);

				// If the lookup or cast throws, the stack trace is printed and titleContainer
				// stays null, so the bar is never attached.
				titleContainer = (ViewGroup) getWindow().findViewById((Integer)id);
				titleContainer.addView(naviBar);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// These come from the root layout, so the getters below return non-null views only after
		// onCreate has run.
		hybridView = root.getHybridView();
		header = root.getHeader();
		footer = root.getFooter();
	}

	public void showNavBar(JSONArray args, String callbackId, Plugin plugin){
		if(titleContainer != null){
			runOnUiThread(new Runnable() {
				public void run() {
					titleContainer.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void hideNavBar(JSONArray args, String callbackId, Plugin plugin){
		if(titleContainer != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					titleContainer.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Returns ERROR for null or empty args, or when reading the first entry throws. Otherwise it
	 * returns NO_RESULT, including when naviTitle is null and nothing is done.
	 */
	public PluginResult setNavBarTitle(JSONArray args, String callbackId, Plugin plugin){
		PluginResult result = PluginResult.NO_RESULT;
		if(args==null || args.length()==0){
			result = PluginResult.ERROR;
		}else{
			if(naviTitle != null){
				try {
					final String title = args.getString(0);
					runOnUiThread(new Runnable() {
						public void run() {
							naviTitle.setText(title);
							naviTitle.setVisibility(View.VISIBLE);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					result = PluginResult.ERROR;
				}
			}
		}
		return result;
	}
	public void hideLeftNavButton(JSONArray args, String callbackId, Plugin plugin){
		if(naviButton1!=null){
			runOnUiThread(new Runnable() {
				public void run() {
					naviButton1.setVisibility(View.GONE);
				}
			});
		}
	}


	/**
	 * Sets the label from the "text" key of the first argument, with "back" passed as the
	 * fallback. Returns OK with keepCallback set so the page's callback stays registered for
	 * clicks.
	 */
	public PluginResult setupLeftNavButton(JSONArray args, final String callbackId, final Plugin plugin){
		PluginResult result = null;
		if(args.length()==0){
			result = PluginResult.ERROR;
		}else{
			try {
				final JSONObject json = args.getJSONObject(0);
				runOnUiThread(new Runnable() {
					public void run() {
						naviButton1.setText(JsonUtils2.getString(json, "text", "back"));
						naviButton1.setVisibility(View.VISIBLE);
					}
				});
				// Each click sends an OK result carrying {"onClicked":true} with keepCallback set,
				// so repeated clicks can reuse the same callbackId.
				naviButton1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						JSONObject json = new JSONObject();
						try {
							json.put("onClicked", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PluginResult result = new PluginResult(PluginResult.Status.OK, json);
						result.setKeepCallback(true);
						plugin.sendResult(result, callbackId);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				return PluginResult.ERROR;
			}
			result = new PluginResult(PluginResult.Status.OK);
			result.setKeepCallback(true);
		}
		return result;
	}

	/**
	 * Works like setupLeftNavButton for the second button, except that the click listener is
	 * attached before the label update is posted.
	 */
	public PluginResult setupRightNavButton(JSONArray args, final String callbackId, final Plugin plugin){
		PluginResult result=null;
		if(args.length()==0){
			result = PluginResult.ERROR;
		}else{
			try {
				final JSONObject json = args.getJSONObject(0);
				naviButton2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						JSONObject json = new JSONObject();
						try {
							json.put("onClicked", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						PluginResult result = new PluginResult(PluginResult.Status.OK, json);
						result.setKeepCallback(true);
						plugin.sendResult(result, callbackId);
					}
				});
				runOnUiThread(new Runnable() {
					public void run() {
						naviButton2.setText(JsonUtils2.getString(json, "text", "back"));
						naviButton2.setVisibility(View.VISIBLE);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				return PluginResult.ERROR;
			}
			result = new PluginResult(PluginResult.Status.OK);
			result.setKeepCallback(true);
		}
		return result;
	}

	public void hideRightNavButton(JSONArray args, String callbackId, Plugin plugin){
		if(naviButton2!=null){
			runOnUiThread(new Runnable() {
				public void run() {
					naviButton2.setVisibility(View.GONE);
				}
			});
		}
	}
	/**
	 * Only checks its arguments: ERROR for null or empty args, otherwise a plain OK result.
	 */
	public PluginResult turnPageAnimation(JSONArray args, String callbackId, Plugin plugin){
		PluginResult result = null;
		if(args==null || args.length()==0){
			result = PluginResult.ERROR;
		}else{
			result = new PluginResult(PluginResult.Status.OK);
		}
		return result;
	}

	public void showToolBarMenu(JSONArray args, String callbackId, Plugin plugin){
		if(footer!=null){
			runOnUiThread(new Runnable() {
				public void run() {
					footer.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	public void hideToolBarMenu(JSONArray args, String callbackId, Plugin plugin){
		if(footer!=null){
			runOnUiThread(new Runnable() {
				public void run() {
					footer.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Example: action "hideNavBar" finds a void method, so invoke returns null and the caller gets
	 * NO_RESULT. Action "setNavBarTitle" returns that method's own PluginResult. An unknown name
	 * or a throwing handler is logged and also yields NO_RESULT.
	 */
	public PluginResult exec(String action, JSONArray args, String callbackId, Plugin plugin) {
		Object result = null;
		try {
			Method method = getClass().getMethod(action, new Class[]{JSONArray.class, String.class, Plugin.class});
			if(method!=null){
				result = method.invoke(this, args, callbackId, plugin);
			}

			Class<?> returnClass = method.getReturnType();
			// A result is passed through only when the method's declared return type is exactly
			// PluginResult.
			return (result != null && returnClass.equals(PluginResult.class)) ? (PluginResult)result : PluginResult.NO_RESULT;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PluginResult.NO_RESULT;
	}

	public HybridView getHybridView() {
		return hybridView;
	}

	public LinearLayout getHeader() {
		return header;
	}

	public LinearLayout getFooter() {
		return footer;
	}

	public Button getNaviButton1() {
		return naviButton1;
	}

	public Button getNaviButton2() {
		return naviButton2;
	}

	public TextView getNaviTitle() {
		return naviTitle;
	}

	public LinearLayout getNaviBar() {
		return naviBar;
	}
}
