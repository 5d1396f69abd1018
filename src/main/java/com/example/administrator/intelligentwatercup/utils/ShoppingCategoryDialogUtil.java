/*
 * Shows a filter dialog whose category and grade tags toggle between a selected look and a normal
 * look. Selection lives in static flags, so it survives dismissing and reopening the dialog and is
 * shared by every caller in the process. showCategoryDailog inflates the layout, wires each tag
 * through setListener with a numeric code, and gives the selected look back to tags whose flag is
 * already set. setFalse applies the selected style and setTrue the normal style. The screen button
 * only dismisses the dialog.
 */
package com.example.administrator.intelligentwatercup.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;

public class ShoppingCategoryDialogUtil {
    /**
     * One flag per tag, where true means selected; being static, the values last until the process
     * ends.
     */
    private static boolean toyFlag=false;
    private static boolean studyFlag=false;
    private static boolean useFlag=false;
    private static boolean intelFlag=false;
    private static boolean grade1Flag=false;
    private static boolean grade2Flag=false;
    private static boolean grade3Flag=false;

    public static void showCategoryDailog(Context context){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        final AlertDialog dialog=builder.create();
        View view=View.inflate(context,R.layout.layout_member_shopping_category_dialog,null);
        // Zero padding on all four sides lets the inflated layout fill the dialog without the
        // default inset.
        dialog.setView(view, 0, 0, 0, 0);
        //分类
        TextView category_toy=(TextView)view.findViewById(R.id.member_shopping_category_toy);
        // Codes 10 to 13 are the categories and 20 to 22 are the grades; setListener maps each
        // code to its flag.
        setListener(context,10,category_toy);
        // Each open inflates a fresh view in the layout's default look, so a tag whose flag is set
        // needs its selected style applied again. Without this step, the next tap would show the
        // tag as deselected while the visible state disagreed.
        if(toyFlag) setFalse(context,category_toy);

        TextView category_study=(TextView)view.findViewById(R.id.member_shopping_category_study);
        setListener(context,11,category_study);
        if(studyFlag) setFalse(context,category_study);

        TextView category_use=(TextView)view.findViewById(R.id.member_shopping_category_use);
        setListener(context,12,category_use);
        if(useFlag) setFalse(context,category_use);

        TextView category_intel=(TextView)view.findViewById(R.id.member_shopping_category_intel);
        setListener(context,13,category_intel);
        if(intelFlag) setFalse(context,category_intel);

        //等级
        TextView category_grade1=(TextView)view.findViewById(R.id.member_shopping_category_grade1);
        setListener(context,20,category_grade1);
        if(grade1Flag) setFalse(context,category_grade1);

        TextView category_grade2=(TextView)view.findViewById(R.id.member_shopping_category_grade2);
        setListener(context,21,category_grade2);
        if(grade2Flag) setFalse(context,category_grade2);

        TextView category_grade3=(TextView)view.findViewById(R.id.member_shopping_category_grade3);
        setListener(context,22,category_grade3);
        if(grade3Flag) setFalse(context,category_grade3);

        Button btn_screen=(Button)view.findViewById(R.id.member_shopping_category_screen);
        // Flags already change on each tap, so this button only closes the dialog.
        btn_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击筛选
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * flag is a tag code, not a boolean; a code that matches no branch makes the click do nothing.
     */
    public static void setListener(final Context context, final int flag, final TextView textView){
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flag==10){//玩具
                    // A tap on an unselected tag applies the selected style and sets its flag; a
                    // second tap reverts both. Example: the first toy tap turns the text white and
                    // toyFlag true, and the next tap restores gray text and false.
                    if(!toyFlag){//未被选中
                        setFalse(context,textView);
                        toyFlag=true;
                    }else{
                        setTrue(context,textView);
                        toyFlag=false;
                    }
                }else if(flag==11){//学习
                    if(!studyFlag){//未被选中
                        setFalse(context,textView);
                        studyFlag=true;
                    }else{
                        setTrue(context,textView);
                        studyFlag=false;
                    }
                }else if(flag==12){//日用
                    if(!useFlag){//未被选中
                        setFalse(context,textView);
                        useFlag=true;
                    }else{
                        setTrue(context,textView);
                        useFlag=false;
                    }
                }else if(flag==13){//智能
                    if(!intelFlag){//未被选中
                        setFalse(context,textView);
                        intelFlag=true;
                    }else{
                        setTrue(context,textView);
                        intelFlag=false;
                    }
                }else if(flag==20){//等级1
                    if(!grade1Flag){//未被选中
                        setFalse(context,textView);
                        grade1Flag=true;
                    }else{
                        setTrue(context,textView);
                        grade1Flag=false;
                    }
                }else if(flag==21){//等级2
                    if(!grade2Flag){//未被选中
                        setFalse(context,textView);
                        grade2Flag=true;
                    }else{
                        setTrue(context,textView);
                        grade2Flag=false;
                    }
                }else if(flag==22){//等级3
                    if(!grade3Flag){//未被选中
                        setFalse(context,textView);
                        grade3Flag=true;
                    }else{
                        setTrue(context,textView);
                        grade3Flag=false;
                    }
                }

            }
        });
    }

    /**
     * Marks a tag as selected with the selected background and white text.
     */
    public static void setFalse(Context context,TextView textView){
        textView.setBackgroundResource(R.drawable.member_shopping_category_select_bg);
        textView.setTextColor(Color.WHITE);
    }

    public static void setTrue(Context context,TextView textView){
        textView.setBackgroundResource(R.drawable.member_shopping_category_normal_bg);
        // The gray comes from the context's resources, so setTrue needs a non-null context, while
        // setFalse does not read it.
        textView.setTextColor(context.getResources().getColor(R.color.word_medium_gray));
    }
}
