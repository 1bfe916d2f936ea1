/*
 * Imports recipes from the first sheet of an Excel workbook and hands the result to a Handler.
 * Each row after the four header rows becomes one PublishRecipeInfo. Cells that hold several lines
 * become material, accessory and step lists, and step images are looked up under imgRootPath by
 * the row's serial number. The sheet succeeds or fails as a whole: any exception sends what 89
 * with the error text, otherwise what 88 carries the complete list.
 */
package com.zensaro.weishimei.utils;

import android.os.Handler;
import android.os.Message;

import com.zensaro.weishimei.domain.user.PublishRecipeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class JxlPaser {

    /**
     * Runs on the calling thread and returns nothing; the caller learns the outcome only from a
     * handler message, what 88 or 89.
     */
    public static void readExcel(Handler handler,String imgRootPath,String excelRootPath) {
        List<PublishRecipeInfo> recipeList = new ArrayList<PublishRecipeInfo>();
        Workbook book = null;
        try {
            // 获取Excel文件对象
            book = Workbook.getWorkbook(new File(excelRootPath));
            // 获取文件的指定工作表 默认的第一个
            Sheet sheet = book.getSheet(0);
            // 行数(前4行为表头，不需要)
            int row = sheet.getRows();
            // Rows 0 to 3 are headers, so a sheet with four or fewer rows yields an empty list and
            // still sends what 88.
            for (int i = 4; i < row; i++) {
                PublishRecipeInfo recipeInfo = new PublishRecipeInfo();
                //菜谱序号
                Cell serialNumberCell = sheet.getCell(0, i);
                // The serial number is also the folder name under imgRootPath for this recipe's
                // step images and finished image.
                String serialNumber = serialNumberCell.getContents();
                recipeInfo.setSerialNumber(serialNumber);
                //菜名
                Cell nameCell = sheet.getCell(1, i);
                String name = nameCell.getContents();
                recipeInfo.setName(name);
                //烹饪耗时
                Cell timeCell = sheet.getCell(2, i);
                String time = timeCell.getContents();
                recipeInfo.setTime(time);
                //简单描述
                Cell describeCell = sheet.getCell(3, i);
                String describe = describeCell.getContents();
                recipeInfo.setDescribe(describe);
                //小提示
                Cell tipsCell = sheet.getCell(4, i);
                String tips = tipsCell.getContents();
                recipeInfo.setTips(tips);
                //难度
                Cell degreeCell = sheet.getCell(5, i);
                String degree = degreeCell.getContents();
                recipeInfo.setDegree(degree);
                Cell deviceCookedCell = sheet.getCell(7, i);//是否设备烹饪
                String deviceCooked = deviceCookedCell.getContents();
                // Example: 是 maps to "0" and 否 to "1"; any other text, an empty cell included,
                // keeps the default "0".
                String yesOrNo = "0";
                if ("是".equals(deviceCooked)) {
                    yesOrNo = "0";
                } else if ("否".equals(deviceCooked)) {
                    yesOrNo = "1";
                }
                recipeInfo.setDeviceCooked(yesOrNo);
                Cell mealCell = sheet.getCell(8, i);//为你做什么美食
                String meal = mealCell.getContents();
                recipeInfo.setMeal(meal);
                // Columns 6, 9 and 10 are skipped; only the columns read in this loop feed the
                // recipe.
                Cell styleOfCookingCell = sheet.getCell(11, i);//做法类型
                String styleOfCooking = styleOfCookingCell.getContents();
                recipeInfo.setStyleOfCooking(styleOfCooking);
                Cell materialCell = sheet.getCell(12, i);//材料类型
                String materialString = materialCell.getContents();
                Cell quantityCell = sheet.getCell(13, i);//用量
                String quantityString = quantityCell.getContents();
                // Materials and quantities are paired by line index, and the material list sets
                // the item count, so quantity lines beyond it are ignored.
                ArrayList<String> quantityList = splitContent(quantityString);
                ArrayList<String> materialStringList = splitContent(materialString);
                ArrayList<PublishRecipeInfo.material> mList = new ArrayList<>();
                for (int j = 0; j < materialStringList.size(); j++) {
                    PublishRecipeInfo.material materialInfo = new PublishRecipeInfo().new material();
                    materialInfo.setMaterial(materialStringList.get(j));
                    // 用量行数少于材料时，缺的用量为空
                    materialInfo.setQuantity(j < quantityList.size() ? quantityList.get(j) : "");
                    mList.add(materialInfo);
                }
                recipeInfo.setMaterials(mList);
                Cell accessoryCell = sheet.getCell(14, i);//配料类型
                String accessoryString = accessoryCell.getContents();
                Cell ac_quantityCell = sheet.getCell(15, i);//用量
                String ac_quantityString = ac_quantityCell.getContents();
                ArrayList<String> accessoryStringList = splitContent(accessoryString);
                ArrayList<String> ac_quantityStringList = splitContent(ac_quantityString);
                ArrayList<PublishRecipeInfo.accessory> acList = new ArrayList<>();
                for (int j = 0; j < accessoryStringList.size(); j++) {
                    // Accessories follow the same pairing as materials: the accessory list sets
                    // the count and a missing quantity becomes an empty string.
                    PublishRecipeInfo.accessory accessoryInfo = new PublishRecipeInfo().new accessory();
                    accessoryInfo.setAccessory(accessoryStringList.get(j));
                    accessoryInfo.setAc_quantity(j < ac_quantityStringList.size() ? ac_quantityStringList.get(j) : "");
                    acList.add(accessoryInfo);
                }
                recipeInfo.setAccessorys(acList);
                Cell stepsCell = sheet.getCell(16, i);//步骤
                String stepsString = stepsCell.getContents();

                ArrayList<String> stepsStringList = splitContent(stepsString);
                ArrayList<PublishRecipeInfo.step> stepsList = new ArrayList<>();
                for (int j = 0; j < stepsStringList.size(); j++) {
                    PublishRecipeInfo.step stepInfo = new PublishRecipeInfo().new step();
                    stepInfo.setStep(stepsStringList.get(j));
                    // Example: step 2 of serial 7 must exist at imgRootPath/7/步骤2.jpg; file
                    // numbering starts at 1 while j starts at 0.
                    String stepImgPath = imgRootPath + "/"+serialNumber+ "/步骤" + (j + 1) + ".jpg";// 图片地址
                    //判断步骤图片是否存在
                    File file = new File(stepImgPath);
                    if (!file.exists()) {
                        // A missing step image aborts the whole import through the catch below,
                        // and the rows already parsed are dropped.
                        throw new Exception("图片存在错误");
                    }
                    stepInfo.setImagePath(stepImgPath);
                    stepsList.add(stepInfo);
                }
                recipeInfo.setSteps(stepsList);
                // Unlike the step images, the finished image path is stored without checking that
                // the file exists.
                String imageUrl = imgRootPath + "/"+serialNumber+ "/成品图" + ".jpg";// 图片地址
                recipeInfo.setImageUrl(imageUrl);
                recipeList.add(recipeInfo);
            }
        } catch (Exception e) {
            System.out.println(e);
            // 有一行读不了就整张表都不导入：把原因交给调用方（what 89），不发读到一半的菜谱
            handler.obtainMessage(89, e.getMessage()).sendToTarget();
            return;
        } finally {
            // Runs on the success path and after the early return in the catch, so the workbook is
            // closed either way; an error while closing is only printed.
            try {
                if (book != null) {
                    book.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when every row parsed; obj is the full List of PublishRecipeInfo.
        Message message = new Message();
        message.obj = recipeList;
        message.what = 88;
        handler.sendMessage(message);
    }

    /**
     * Splits on \n only. String.split drops trailing empty strings, so "a\nb\n" gives [a, b],
     * while an empty cell gives one empty string and so one blank entry. With \r\n line endings
     * each piece keeps a trailing \r.
     */
    private static ArrayList<String> splitContent(String srcString) {
        ArrayList<String> list = new ArrayList<>();
        String[] strings = srcString.split("\n");//根据换行符去分割
        for (int i = 0; i < strings.length; i++) {
            list.add(i, strings[i]);
        }
        System.out.println(list.toString());
        return list;
    }

}
