/*
 * Carries today's diet records: each entry has its creation time and the diet habit answers for
 * eight food groups, all kept as strings. A reader goes from diet to each DietBean and then to its
 * dietHabit, and must null-check at each step, since any of them is null when the JSON omits it.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * Today's diet records, each with its diet habit answers.
 */
public class SucHealthDietBean extends BaseResponseBean<SucHealthDietBean.DataBean> {

    public static class DataBean {
        /**
         * This is null, not empty, when the answer carries no diet field.
         */
        private List<DietBean> diet;

        public List<DietBean> getDiet() {
            return diet;
        }

        public static class DietBean {
            /**
             * createdAt is a primitive long and reads as 0 when it is absent.
             */
            private long createdAt;
            /**
             * This is null when a record has no habit answers, so check it before calling any of
             * its getters.
             */
            private DietHabitBean dietHabit;

            public long getCreatedAt() {
                return createdAt;
            }

            public DietHabitBean getDietHabit() {
                return dietHabit;
            }

            public static class DietHabitBean {
                /**
                 * The eight answers stay as the server's strings, and nothing here parses or
                 * validates them. An answer that is missing reads as null rather than an empty
                 * string.
                 */
                private String mainFood;
                private String meat;
                private String vegetable;
                private String oil;
                private String salt;
                private String egg;
                private String fruit;
                private String milk;

                public String getMainFood() {
                    return mainFood;
                }

                public String getMeat() {
                    return meat;
                }

                public String getVegetable() {
                    return vegetable;
                }

                public String getOil() {
                    return oil;
                }

                public String getSalt() {
                    return salt;
                }

                public String getEgg() {
                    return egg;
                }

                public String getFruit() {
                    return fruit;
                }

                public String getMilk() {
                    return milk;
                }
            }
        }
    }
}
