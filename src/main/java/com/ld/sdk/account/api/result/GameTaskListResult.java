/*
 * Parses a game task list response. Status and msg come from the root's code and msg, and the
 * root's data array supplies the completion flag, end time and mission list, with each mission
 * built by parseGameTask. Empty content, a missing data array or malformed JSON give status -1 and
 * an empty msg.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.entry.info.GameTaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTaskListResult {
    public int status;
    public String msg;
    public boolean allComplete;
    public String endTime;
    /**
     * Stays null unless some data entry carries a non-empty missions array.
     */
    public List<GameTaskInfo> missions;

    public static GameTaskListResult parseTaskList(String content) {
        GameTaskListResult taskListResult = new GameTaskListResult();
        if (TextUtils.isEmpty(content)) {
            taskListResult.msg = "";
            taskListResult.status = -1;
            return taskListResult;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            String code = jsonObject.optString("code");
            taskListResult.msg = jsonObject.optString("msg");
            // An absent code leaves status -1 even though the response parsed. A non-numeric code
            // reaches the outer catch.
            if (!TextUtils.isEmpty(code)) {
                taskListResult.status = Integer.parseInt(code);
            } else {
                taskListResult.status = -1;
            }
            // getJSONArray throws when data is missing, so the outer catch overwrites the status
            // and msg just read with -1 and "".
            JSONArray taskArray = jsonObject.getJSONArray("data");
            if (taskArray != null && taskArray.length() != 0) {
                // Each entry overwrites allComplete, endTime and missions, so with two entries the
                // second one's values are what remain. An entry that fails to parse is logged and
                // skipped by the inner catch, and earlier entries keep what they set.
                for (int i = 0; i < taskArray.length(); i++) {
                    try {
                        JSONObject taskObject = taskArray.getJSONObject(i);
                        taskListResult.allComplete = taskObject.optBoolean("allComplete");
                        taskListResult.endTime = taskObject.optString("endTime");

                        // A missing missions key throws here, after this entry's allComplete and
                        // endTime were already assigned.
                        JSONArray missionArray = taskObject.getJSONArray("missions");

                        if (missionArray != null && missionArray.length() != 0) {
                            List<GameTaskInfo> gameTaskInfoList = new ArrayList<>();
                            for (int j = 0; j < missionArray.length(); j++) {
                                gameTaskInfoList.add(parseGameTask(missionArray.getJSONObject(j)));
                            }
                            taskListResult.missions = gameTaskInfoList;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            taskListResult.msg = "";
            taskListResult.status = -1;
        }
        return taskListResult;
    }

    /**
     * Copies the mission fields with opt getters, so absent keys become "" for strings and 0 for
     * ints.
     */
    private static GameTaskInfo parseGameTask(JSONObject gameTask) {
        try {
            GameTaskInfo gameTaskInfo = new GameTaskInfo();
            gameTaskInfo.cid = gameTask.optString("cid");
            gameTaskInfo.data = gameTask.optString("data");
            gameTaskInfo.id = gameTask.optInt("id");
            gameTaskInfo.name = gameTask.optString("name");
            gameTaskInfo.rewardLb = gameTask.optString("rewardLb");
            gameTaskInfo.rewardPoints = gameTask.optString("rewardPoints");
            gameTaskInfo.status = gameTask.optInt("status");
            gameTaskInfo.type = gameTask.optString("type");
            return gameTaskInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
