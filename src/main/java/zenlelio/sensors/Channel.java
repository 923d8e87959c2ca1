/*
 * Contract for attaching Conditions to a channel per ConditionListener, listing them, and removing
 * them singly, per listener or all at once, plus access to the channel's ChannelInfo.
 */
package zenlelio.sensors;

public interface Channel {

    void addCondition(ConditionListener conList, Condition condition);

    ChannelInfo getChannelInfo();

    Condition[] getConditions(ConditionListener conList);

    void removeAllConditions();

    void removeCondition(ConditionListener conList, Condition condition);

    void removeConditionListener(ConditionListener conList);

}
