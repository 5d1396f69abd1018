/*
 * Checks whether a person's weight and height fall within 30 percent of a standard picked by age
 * band and sex. calculate derives a standard weight and height from age, using the sex codes "0"
 * and "1" in the 10-and-over bands. It then passes both standards to judge, which builds ±30%
 * bounds around each and returns true only when both measurements fit.
 */
package com.example.administrator.intelligentwatercup.utils;

import android.content.Context;

public class DrinkCalculateUtil {
    private Context context;
    private CommonUtils cu;

    public DrinkCalculateUtil(Context context) {
        this.context = context;
        cu = new CommonUtils(context);
    }
    //计算标准体重和标准身高的方法
    public boolean calculate(double age, double weight, String sex, double height) {
        // Ages below 2, ages between bands such as 9.5, and sex codes other than "0" or "1" at 10
        // and over leave both standards at 0. judge then gets zero-width bounds and returns false
        // for any nonzero weight.
        double standardWeight = 0;
        double standardHeight = 0;
        // Example: age 5 gives a standard weight of 18 and a standard height of 110.
        if (age >= 2 && age <= 9) {//2到9岁的判断
            standardWeight = 2 * age + 8;
            standardHeight = 7 * age + 75;

        } else if (age >= 10 && age <= 14) {//10到14岁的判断
            if (sex.equals("0")) {
                standardWeight = 3 * age + age - 6;
                standardHeight = 4 * age + 104;
            } else if (sex.equals("1")) {
                standardWeight = 3 * age + age - 6;
                standardHeight = 6 * age + 80;
            }
        } else if (age >= 15 && age <= 17) {//15到17岁的判断
            if (sex.equals("0")) {
                standardWeight = 1.3 * age + 30;
                standardHeight = 145+age;
            } else if (sex.equals("1")) {
                standardWeight = 1.2 * age + 40;
                standardHeight = 155+age;
            }
        }else if(age>=18){//大于18岁的判断
            if (sex.equals("0")){
                standardWeight=height-105;
                standardHeight=height;
            }else if (sex.equals("1")){
                standardWeight=height-100;
                standardHeight=height;
            }
        }
        //调用判断体重的方法
        return judge(weight, standardWeight, height, standardHeight);
    }

    public boolean judge(double weight, double standardWeight, double height, double standardHeight) {//判断标准体重的
        double mWeightUp ;//标准最大体重
        double mWeightDown;//标准最小体重
        double mHeightUp;//标准最大身高
        double mHeightDown;//标准最小身高
        // With a standard of 65, the bounds are 45.5 to 84.5; a weight of exactly 45.5 passes,
        // because the comparisons are strict.
        mWeightUp=standardWeight+standardWeight*0.30;
        mWeightDown=standardWeight-standardWeight*0.30;
        mHeightUp=standardHeight+standardHeight*0.30;
        mHeightDown=standardHeight-standardHeight*0.30;
        if ((weight < mWeightDown) || (weight > mWeightUp)) {//体重超出范围
            return false;
        } else if((height<mHeightDown)||(height>mHeightUp)){//身高超出范围
            return false;
        }else{
            return true;

        }
    }
}
