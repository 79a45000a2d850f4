/*
 * Turns an epoch-millisecond timestamp into a Chinese display label whose detail shrinks or grows
 * with how far back its day lies, as classified by DateUtils.getDayRelation.
 * DateFormatFactory.create picks one of three private formatters by Model, and each maps the day
 * relation to a label. ChatList gives compact labels, ChatMessage gives date plus time, and the
 * default gives time for recent days and a bare date after that. The one-argument formatTime of
 * each formatter delegates with a 24-hour setting. In the 12-hour branches a period-of-day word
 * from periodName is placed before a "KK:mm" clock.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

public interface DateFormatManager {
    String formatTime(long time);

    String formatTime(long time, HoursFormat hoursFormat);

    enum HoursFormat {
        H12, H24
    }

    enum Model {
        ChatList,
        ChatMessage,
        FriendCircle
    }

    class DateFormatFactory {
        /**
         * Compares by reference, so a null model matches neither test and, like FriendCircle, gets
         * the default formatter rather than throwing.
         */
        public static DateFormatManager create(Model model) {
            return model == Model.ChatList ? new ChatListDateFormatter()
                    : model == Model.ChatMessage ? new ChatMessageDateFormatter() : new DefaultDateFormatter();
        }

        /**
         * Maps DateUtils.TimeOfDay to the Chinese period word used in 12-hour output. wee_hours,
         * forenoon, nooning and afternoon each get their own word; every other value, null
         * included, falls through to the last word.
         */
        private static String periodName(DateUtils.TimeOfDay timeQuantum) {
            String periodString;
            if (timeQuantum == DateUtils.TimeOfDay.wee_hours) {
                periodString = "凌晨";
            } else if (timeQuantum == DateUtils.TimeOfDay.forenoon) {
                periodString = "上午";
            } else if (timeQuantum == DateUtils.TimeOfDay.nooning) {
                periodString = "中午";
            } else if (timeQuantum == DateUtils.TimeOfDay.afternoon) {
                periodString = "下午";
            } else {
                periodString = "晚上";
            }
            return periodString;
        }


        private static class DefaultDateFormatter implements DateFormatManager {

            /**
             * Only assigned here and never changed, so formatTime(long) on this formatter always
             * formats as H24.
             */
            private HoursFormat defaultHoursFormat = HoursFormat.H24;

            @Override
            public String formatTime(long time) {
                return formatTime(time, defaultHoursFormat);
            }

            /**
             * Today shows "HH:mm", and yesterday and the day before get a day-word prefix before
             * that clock. The next relation group shows month and day, and the year group and any
             * other relation show year, month and day without a time.
             */
            @Override
            public String formatTime(long time, HoursFormat hoursFormat) {
                String timeFormat;
                DateUtils.DayRelation tName = DateUtils.getDayRelation(time);
                if (tName == DateUtils.DayRelation.today) {
                    timeFormat = DateUtils.format(time, "HH:mm");
                } else if (tName == DateUtils.DayRelation.yesterday) {
                    timeFormat = "昨天" + DateUtils.format(time, "HH:mm");
                } else if (tName == DateUtils.DayRelation.the_day_before_yesterday) {
                    timeFormat = "前天" + DateUtils.format(time, "HH:mm");
                } else if (tName == DateUtils.DayRelation.the_day_before_yesterday_more
                        || tName == DateUtils.DayRelation.last_month
                        || tName == DateUtils.DayRelation.last_month_more) {
                    timeFormat = DateUtils.format(time, "MM月dd日");
                } else if (tName == DateUtils.DayRelation.last_year
                        || tName == DateUtils.DayRelation.last_year_more) {
                    timeFormat = DateUtils.format(time, "yyyy年MM月dd日");
                } else {
                    timeFormat = DateUtils.format(time, "yyyy年MM月dd日");
                }
                return timeFormat;
            }
        }

        private static class ChatMessageDateFormatter implements DateFormatManager {
            private HoursFormat defaultHoursFormat = HoursFormat.H24;

            @Override
            public String formatTime(long time) {
                return formatTime(time, defaultHoursFormat);
            }

            /**
             * For each relation group the H24 branch joins the date part and "HH:mm" into one
             * pattern. The H12 branch formats the date part, then the period word, then a "KK:mm"
             * clock, whose hour runs 0 to 11. At 13:05 the clock reads 01:05, so the period word
             * alone tells it apart from 01:05 at night.
             */
            @Override
            public String formatTime(long time, HoursFormat hoursFormat) {
                String timeFormat;
                DateUtils.DayRelation tName = DateUtils.getDayRelation(time);
                // Computed before the branch for every call, even when H24 is asked for and the
                // word goes unused.
                String timeQuantumName = periodName(DateUtils.getTimeOfDay(time));
                if (tName == DateUtils.DayRelation.today) {
                    if (hoursFormat == HoursFormat.H12) {
                        timeFormat = timeQuantumName + DateUtils.format(time, "KK:mm");
                    } else {
                        timeFormat = DateUtils.format(time, "HH:mm");
                    }
                } else if (tName == DateUtils.DayRelation.yesterday) {
                    if (hoursFormat == HoursFormat.H12) {
                        timeFormat = "昨天" + timeQuantumName + DateUtils.format(time, "KK:mm");
                    } else {
                        timeFormat = "昨天" + DateUtils.format(time, "HH:mm");
                    }
                } else if (tName == DateUtils.DayRelation.the_day_before_yesterday) {
                    if (hoursFormat == HoursFormat.H12) {
                        timeFormat = "前天" + timeQuantumName + DateUtils.format(time, "KK:mm");
                    } else {
                        timeFormat = "前天" + DateUtils.format(time, "HH:mm");
                    }
                } else if (tName == DateUtils.DayRelation.the_day_before_yesterday_more
                        || tName == DateUtils.DayRelation.last_month
                        || tName == DateUtils.DayRelation.last_month_more) {
                    if (hoursFormat == HoursFormat.H12) {
                        timeFormat = DateUtils.format(time, "MM月dd日") + timeQuantumName + DateUtils.format(time, "KK:mm");
                    } else {
                        timeFormat = DateUtils.format(time, "MM月dd日HH:mm");
                    }
                } else if (tName == DateUtils.DayRelation.last_year
                        || tName == DateUtils.DayRelation.last_year_more) {
                    if (hoursFormat == HoursFormat.H12) {
                        timeFormat = DateUtils.format(time, "yyyy年MM月dd日") + timeQuantumName + DateUtils.format(time, "KK:mm");
                    } else {
                        timeFormat = DateUtils.format(time, "yyyy年MM月dd日HH:mm");
                    }
                } else {
                    // Relations outside the listed groups get one dashed date-and-time pattern
                    // whatever hoursFormat is.
                    timeFormat = DateUtils.format(time, "yyyy-MM-dd HH:mm");
                }
                return timeFormat;
            }
        }

        private static class ChatListDateFormatter implements DateFormatManager {
            private HoursFormat defaultHoursFormat = HoursFormat.H24;

            @Override
            public String formatTime(long time) {
                return formatTime(time, defaultHoursFormat);
            }

            /**
             * Gives the shortest labels for a session list. Only today carries a clock, which
             * honours hoursFormat. Yesterday and the day before are a bare day word, the next
             * group is "MM-dd", the year group is "yyyy-MM-dd", and any other relation falls back
             * to a dashed date with time.
             */
            @Override
            public String formatTime(long time, HoursFormat hoursFormat) {
                String timeFormat;
                DateUtils.DayRelation tName = DateUtils.getDayRelation(time);
                String timeQuantumName = periodName(DateUtils.getTimeOfDay(time));
                if (tName == DateUtils.DayRelation.today) {
                    if (hoursFormat == HoursFormat.H12) {
                        timeFormat = timeQuantumName + DateUtils.format(time, "KK:mm");
                    } else {
                        timeFormat = DateUtils.format(time, "HH:mm");
                    }
                } else if (tName == DateUtils.DayRelation.yesterday) {
                    timeFormat = "昨天";
                } else if (tName == DateUtils.DayRelation.the_day_before_yesterday) {
                    timeFormat = "前天";
                } else if (tName == DateUtils.DayRelation.the_day_before_yesterday_more
                        || tName == DateUtils.DayRelation.last_month
                        || tName == DateUtils.DayRelation.last_month_more) {
                    timeFormat = DateUtils.format(time, "MM-dd");
                } else if (tName == DateUtils.DayRelation.last_year
                        || tName == DateUtils.DayRelation.last_year_more) {
                    timeFormat = DateUtils.format(time, "yyyy-MM-dd");
                } else {
                    timeFormat = DateUtils.format(time, "yyyy-MM-dd HH:mm");
                }
                return timeFormat;
            }

        }

    }
}
