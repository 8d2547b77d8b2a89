/*
 * Builds a list of rows of CourseModel entries, either converted from a CourseTab or taken from
 * fixed sample data. Each inner list corresponds to one row of the source. Every entry gets a
 * fresh random value from 0 to 9 as its last constructor argument, so results can differ between
 * calls.
 */
package com.welnoto.classcard.widgets.table;

import android.text.TextUtils;

import com.welnoto.classcard.model.CourseTab;

import java.util.ArrayList;
import java.util.List;

public class CourseDao {

    /**
     * Walks courseTab.list row by row, so courseTab and its list must be non-null. The outer size
     * of the result always equals courseTab.list.size(), because a row is added even when all of
     * its entries are skipped and it ends up empty.
     */
    public static List<List<CourseModel>> genCourseData(CourseTab courseTab){
        List<List<CourseModel>> dataSource = new ArrayList<>();

        for (int i = 0; i < courseTab.list.size(); i++) {
            List<CourseModel> courseModels = new ArrayList<>();
            for (int j = 0; j < courseTab.list.get(i).size(); j++) {
                CourseTab.Course course = courseTab.list.get(i).get(j);
                // Entries with an empty or null subject are dropped, but j keeps counting them, so
                // positions keep their gaps: if entry 1 of a row is empty, entries 0 and 2 become
                // positions 1 and 3.
                if (!TextUtils.isEmpty(course.subject)) {
                    // The fourth argument is the 1-based index j + 1 and the sixth is the 0-based
                    // row index i. The first and fifth are fixed at 0 and 1, and (int)
                    // (Math.random() * 10) truncates a value in [0, 10) to 0 through 9.
                    courseModels.add(
                            new CourseModel(0, course.subject, course.className, j + 1, 1, i,
                                    course.username, (int) (Math.random() * 10)));
                }
            }
            dataSource.add(courseModels);
        }

        return dataSource;
    }

    /**
     * Returns five fixed rows holding 5, 6, 6, 5 and 4 entries, with the sixth argument set to the
     * row number 1 through 5; only the last argument changes between calls.
     */
    public static List<List<CourseModel>> getCourseData() {
        List<List<CourseModel>> dataSource = new ArrayList<>();

        List<CourseModel> courseModels = new ArrayList<>();
        courseModels.add(new CourseModel(0, "语文", "1年2班", 1, 2, 1, "孙明", (int) (Math.random() * 10)));
        courseModels.add(new CourseModel(1, "数学", "1年3班", 3, 2, 1, "钱亮", (int) (Math.random() * 10)));
        courseModels.add(new CourseModel(2, "英语", "1年4班", 5, 1, 1, "李华", (int) (Math.random() * 10)));
        courseModels.add(new CourseModel(3, "物理", "1年5班", 6, 2, 1, "吴磊", (int) (Math.random() * 10)));
        courseModels.add(new CourseModel(4, "化学", "1年6班", 8, 1, 1, "郑涛", (int) (Math.random() * 10)));
        dataSource.add(courseModels);

        List<CourseModel> courseModels2 = new ArrayList<>();
        courseModels2.add(new CourseModel(1, "数学", "1年6班", 1, 2, 2, "钱亮", (int) (Math.random() * 10)));
        courseModels2.add(new CourseModel(5, "生物", "1年5班", 3, 1, 2, "冯静", (int) (Math.random() * 10)));
        courseModels2.add(new CourseModel(6, "语文", "1年4班", 4, 2, 2, "孙明", (int) (Math.random() * 10)));
        courseModels2.add(new CourseModel(2, "英语", "1年3班", 6, 2, 2, "李华", (int) (Math.random() * 10)));
        courseModels2.add(new CourseModel(6, "体育", "1年2班", 8, 1, 2, "陈刚", (int) (Math.random() * 10)));
        courseModels2.add(new CourseModel(7, "政治", "1年1班", 9, 2, 2, "褚红", (int) (Math.random() * 10)));
        dataSource.add(courseModels2);

        List<CourseModel> courseModels3 = new ArrayList<>();
        courseModels3.add(new CourseModel(2, "英语", "1年2班", 1, 2, 3, "李华", (int) (Math.random() * 10)));
        courseModels3.add(new CourseModel(8, "历史", "1年2班", 3, 2, 3, "卫东", (int) (Math.random() * 10)));
        courseModels3.add(new CourseModel(9, "地理", "1年2班", 5, 1, 3, "蒋平", (int) (Math.random() * 10)));
        courseModels3.add(new CourseModel(10, "微机", "1年2班", 6, 2, 3, "沈芳", (int) (Math.random() * 10)));
        courseModels3.add(new CourseModel(1, "数学", "1年2班", 8, 1, 3, "钱亮", (int) (Math.random() * 10)));
        courseModels3.add(new CourseModel(9, "语文", "1年2班", 9, 2, 3, "孙明", (int) (Math.random() * 10)));
        dataSource.add(courseModels3);

        List<CourseModel> courseModels4 = new ArrayList<>();
        courseModels4.add(new CourseModel(4, "化学", "1年2班", 1, 2, 4, "郑涛", (int) (Math.random() * 10)));
        courseModels4.add(new CourseModel(5, "语文", "1年2班", 3, 2, 4, "孙明", (int) (Math.random() * 10)));
        courseModels4.add(new CourseModel(5, "数学", "1年2班", 5, 1, 4, "钱亮", (int) (Math.random() * 10)));
        courseModels4.add(new CourseModel(5, "英语", "1年2班", 6, 2, 4, "李华", (int) (Math.random() * 10)));
        courseModels4.add(new CourseModel(5, "物理", "1年2班", 8, 1, 4, "吴磊", (int) (Math.random() * 10)));
        dataSource.add(courseModels4);

        List<CourseModel> courseModels5 = new ArrayList<>();
        courseModels5.add(new CourseModel(6, "生物", "1年2班", 1, 1, 5, "冯静", (int) (Math.random() * 10)));
        courseModels5.add(new CourseModel(7, "语文", "1年2班", 2, 2, 5, "孙明", (int) (Math.random() * 10)));
        courseModels5.add(new CourseModel(8, "数学", "1年2班", 4, 1, 5, "钱亮", (int) (Math.random() * 10)));
        courseModels5.add(new CourseModel(8, "英语", "1年2班", 5, 1, 5, "李华", (int) (Math.random() * 10)));
        dataSource.add(courseModels5);

        return dataSource;
    }


}
