/*
 * Compound view that inflates the custom_button layout into itself and exposes its background,
 * icon and label for styling. Constructors first inflate and look up the three child views, then,
 * when XML attributes are given, read the LoginButton styleable to set the icon, text color and
 * label. The public setters later change the same child views.
 */
package com.dalvetra.commonlibrary.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetra.commonlibrary.R;

public class custom_button extends LinearLayout {
    ImageView symbol;
    TextView text;
    LinearLayout bg;

    public custom_button(Context context){
        super(context);
        initView();
    }

    public custom_button(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
        getAttrs(attrs);
    }

    public custom_button(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs);
        initView();
        getAttrs(attrs, defStyle);
    }

    /**
     * Must run before attribute parsing, since setTypeArray writes to symbol and text. Inflating
     * with attachToRoot false and then calling addView makes the layout's root this view's child,
     * and findViewById then searches that subtree.
     */
    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService((Context.LAYOUT_INFLATER_SERVICE));
        View view = inflater.inflate(R.layout.custom_button, this, false);
        addView(view);

        bg = (LinearLayout)findViewById(R.id.bg);
        symbol = (ImageView)findViewById(R.id.symbol);
        text = (TextView)findViewById(R.id.text);
    }

    private void getAttrs(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoginButton);
        setTypeArray(typedArray);
    }

    private void getAttrs(AttributeSet attrs, int defStyle){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoginButton, defStyle, 0);
        setTypeArray(typedArray);
    }

    /**
     * Missing attributes fall back to the gem icon and an opaque gray text color. The TypedArray
     * is recycled last and must not be read after that.
     */
    private void setTypeArray(TypedArray typedArray){
        int symbolId = typedArray.getResourceId(R.styleable.LoginButton_symbol, R.mipmap.gem);
        symbol.setImageResource(symbolId);

        int textColor = typedArray.getColor(R.styleable.LoginButton_textColor, Color.parseColor("#FFCCCCCC"));
        text.setTextColor(textColor);

        String btnString = typedArray.getString(R.styleable.LoginButton_text);
        text.setText(btnString);
        typedArray.recycle();
    }

    public void setBg(int resId){
        bg.setBackgroundResource(resId);
    }

    public void setSymbol(int resId){
        symbol.setImageResource(resId);
    }

    public void setTextColor(int color){
        text.setTextColor(color);
    }

    public void setText(String string){
        text.setText(string);
    }

    public void setText(int resId){
        text.setText(resId);
    }
}
