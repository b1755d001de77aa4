package com.eldevan.lele.gift.model;

import java.util.List;

/**
 * 签到结果: Score/signIn 与 Score/getScoreInfo 的返回.
 */
public class SignInModel {

	/** 连续签到天数 */
	public int continuous;
	/** 积分 */
	public int score;
	/** 签到日期 yyyy-MM-dd... */
	public String signDate;
	/** head.result: 1 本次签到成功, 其他非 0 为已签到 */
	public int signState;
	/** 累计签到天数 */
	public int counts;
	/** 每次签到的日期 */
	public List<String> mCreateDate;
}
