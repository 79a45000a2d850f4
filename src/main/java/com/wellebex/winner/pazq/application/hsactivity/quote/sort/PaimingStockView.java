/*
 * Renders one ranking row from a StockInfo, showing its code, name, latest price and change
 * percent. bindStock fills the four TextViews cached by the constructor and treats a zero latest
 * price as missing data. It colours the row by comparing the latest price with the previous close.
 * The percent is shown without a leading minus, because the green-minus, red-plus or gray
 * background carries its direction.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.sort;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseStockView;
import com.wellebex.winner.pazq.model.StockInfo;

public class PaimingStockView
  extends BaseStockView
{
  private Context context;
  private StockInfo stock;
  private TextView stockCodeView;
  private TextView stockNameView;
  private TextView percentView;
  private TextView priceView;
  
  public PaimingStockView(Context context)
  {
    super(context);
    this.context = context;
    // Inflates the row layout into this view itself with attachToRoot true, so the text views are
    // found as its children.
    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    inflater.inflate(R.layout.quote_sort_stock_list_item ,this,true);
    this.stockCodeView = ((TextView)findViewById(R.id.stock_code));
    this.stockNameView = ((TextView)findViewById(R.id.stock_name));
    this.priceView = ((TextView)findViewById(R.id.current_price));
    this.percentView = ((TextView)findViewById(R.id.up_down_persent));
  }
  
  public void setStockName(String name)
  {
    this.stockNameView.setText(name);
  }
  
  public void setStockCode(String code)
  {
    this.stockCodeView.setText(code);
  }
  
  public void setPrice(String price)
  {
    this.priceView.setText(price);
  }
  
  /**
   * For example "-1.25%" becomes "1.25%", while "--" and a lone "-" are left as they are.
   */
  public void setPercentText(String text, int color)
  {
    // 去掉单个负号,保留 "--"
    if ((text.startsWith("-")) && (text.length() > 1) && (text.charAt(1) != '-')) {
      text = text.substring(1);
    }
    this.percentView.setText(text);
    this.percentView.setTextColor(color);
  }
  
  public void setPercentBackground(Drawable background)
  {
    this.percentView.setBackgroundDrawable(background);
  }
  
  @Override
  public void bindStock(StockInfo stockInfo)
  {
    this.stock = stockInfo;
    // A latest price of exactly 0 is taken as no quote, so price and percent show placeholders.
    if (stockInfo.getNewPrice() == 0.0F)
    {
      setPrice("--");
      this.percentView.setText("      --%");
      this.percentView.setTextColor(-1);
    }
    else
    {
      setPrice(stockInfo.getNewPriceStr());
      if (stockInfo.getUpDownPercent() != null) {
        setPercentText(stockInfo.getUpDownPercent(), -1);
      }
    }
    setStockCode(stockInfo.getCode());
    setStockName(stockInfo.getStockName());
    Resources resources = this.context.getResources();
    if (stockInfo.getNewPrice() == 0.0F) {
      setPrice("--");
    } else if (1.0F * this.stock.getNewPrice() < this.stock.getPrevClosePrice()) {
      setPrice(stockInfo.getNewPriceStr());
    } else {
      setPrice(stockInfo.getNewPriceStr());
    }
    // Prices are compared exactly as floats: below the previous close gives the green-minus
    // background, above gives red-plus, and equal or zero gives gray; e.g. a latest 9.5 with a
    // previous close of 10 takes the green branch.
    if ((0.0F != this.stock.getNewPrice()) && (this.stock.getNewPrice() != this.stock.getPrevClosePrice()))
    {
      if (this.stock.getNewPrice() < this.stock.getPrevClosePrice())
      {
        setPercentBackground(resources.getDrawable(R.drawable.s_green_minus));
        this.priceView.setTextColor(-16729520);
      }
      else
      {
        setPercentBackground(resources.getDrawable(R.drawable.s_red_plus));
        this.priceView.setTextColor(-1957058);
      }
    }
    else
    {
      setPercentBackground(resources.getDrawable(R.drawable.s_gray_btn));
      this.priceView.setTextColor(-1);
    }
    // This final pass sets the percent text and overrides the first block: a null percent or a
    // zero price shows the placeholder, and otherwise the minus-stripped percent is shown.
    if (stockInfo.getUpDownPercent() == null)
    {
      this.percentView.setText("      --%");
      this.percentView.setTextColor(-1);
    }
    else if (stockInfo.getNewPrice() == 0.0F)
    {
      this.percentView.setText("      --%");
      this.percentView.setTextColor(-1);
    }
    else
    {
      setPercentText(stockInfo.getUpDownPercent(), -1);
    }
  }
}
