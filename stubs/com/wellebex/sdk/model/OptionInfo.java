package com.wellebex.sdk.model;

/**
 * Stand-in for the broker SDK's option contract info of a quote fields reply, written from its
 * callers: code, name, contract unit, exercise price (raw, in the code type's price unit) and the
 * first and last trading dates (yyyyMMdd).
 */
public class OptionInfo {

    private final String optionCode;
    private final String optionName;
    private final int contractUnit;
    private final int exercisePrice;
    private final int startDate;
    private final int endDate;

    public OptionInfo(String optionCode, String optionName, int contractUnit, int exercisePrice,
            int startDate, int endDate) {
        this.optionCode = optionCode;
        this.optionName = optionName;
        this.contractUnit = contractUnit;
        this.exercisePrice = exercisePrice;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public String getOptionName() {
        return optionName;
    }

    public int getContractUnit() {
        return contractUnit;
    }

    public int getExercisePrice() {
        return exercisePrice;
    }

    public int getStartDate() {
        return startDate;
    }

    public int getEndDate() {
        return endDate;
    }
}
