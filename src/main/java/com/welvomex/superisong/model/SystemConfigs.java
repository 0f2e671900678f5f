/*
 * Holds two Config values, for task order time and buying alert distance, together with their
 * string keys. PARAMS_ALL gathers those keys so the caller can request or walk both settings at
 * once.
 */
package com.welvomex.superisong.model;

public class SystemConfigs {

        private Config buyingAlertDistance;
        private Config taskOrderTime;

        /**
         * Each key string matches the name of the field it belongs to.
         */
        public final static String TaskOrderTime = "taskOrderTime";
        public final static String BuyingAlertDistance = "buyingAlertDistance";

        /**
         * Order is fixed: taskOrderTime first, then buyingAlertDistance. A new Config field needs
         * both a key constant and an entry here.
         */
        public final static String[] PARAMS_ALL = {TaskOrderTime, BuyingAlertDistance};

        public Config getTaskOrderTime() {
                return taskOrderTime;
        }

        public void setTaskOrderTime(Config taskOrderTime) {
                this.taskOrderTime = taskOrderTime;
        }

        public Config getBuyingAlertDistance() {
                return buyingAlertDistance;
        }

        public void setBuyingAlertDistance(Config buyingAlertDistance) {
                this.buyingAlertDistance = buyingAlertDistance;
        }
}
