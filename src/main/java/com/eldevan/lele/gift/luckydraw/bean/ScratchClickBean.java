/*
 * Holds the outcome of one scratch action as plain mutable fields: a result code drawn from the
 * SCRATCH_RESULT_* constants, score figures, the award and its level, an award record id, a date
 * string and a status. The SCRATCH_CLICK_* strings spell the field names exactly and are kept
 * beside them as keys. Nothing here checks any value; callers fill an instance through either
 * constructor or the setters.
 */
package com.eldevan.lele.gift.luckydraw.bean;

public class ScratchClickBean {

	public static final int SCRATCH_RESULT_ERROR = 0;
	public static final int SCRATCH_RESULT_SUCCEED = 1;
	/**
	 * Each code after SUCCEED is the one before it plus one, so the codes run 0 to 6: NO_GOODS is
	 * 2, ADD_GOODS_FAIL 3, OTHER 4, SCORE_LACK 5 and SCORE_DEDUCT_FAIL 6. Inserting a new code in
	 * the middle of the chain shifts every later value.
	 */
	public static final int SCRATCH_RESULT_NO_GOODS = SCRATCH_RESULT_SUCCEED+1;
	public static final int SCRATCH_RESULT_ADD_GOODS_FAIL = SCRATCH_RESULT_NO_GOODS+1;
	public static final int SCRATCH_RESULT_OTHER = SCRATCH_RESULT_ADD_GOODS_FAIL+1;
	public static final int SCRATCH_RESULT_SCORE_LACK = SCRATCH_RESULT_OTHER+1;
	public static final int SCRATCH_RESULT_SCORE_DEDUCT_FAIL = SCRATCH_RESULT_SCORE_LACK+1;
	
	/**
	 * Holds one of the SCRATCH_RESULT_* codes; an instance from the no-argument constructor holds
	 * 0, which equals SCRATCH_RESULT_ERROR.
	 */
	private int result;
	private int score;
	private int scoreReduce;
	private int scoreAdd;
	private int award;
	private int awardLv;
	private int userAwardId;
	private String awardDate;
	private int status;
	
	public static final String SCRATCH_CLICK_RESULT="result";
	public static final String SCRATCH_CLICK_SCORE="score";
	public static final String SCRATCH_CLICK_SCOREREDUCE="scoreReduce";
	public static final String SCRATCH_CLICK_SCOREADD="scoreAdd";
	public static final String SCRATCH_CLICK_AWARD="award";
	public static final String SCRATCH_CLICK_AWARDLV="awardLv";
	public static final String SCRATCH_CLICK_USERAWARDID="userAwardId";
	public static final String SCRATCH_CLICK_AWARD_DATE="awardDate";
	public static final String SCRATCH_CLICK_STATUS="status";

	public ScratchClickBean(){
		
	}
	
	/**
	 * awardLv is not among the parameters, so it stays 0 after this constructor until setAwardLv
	 * is called.
	 */
	public ScratchClickBean(int result,int score,int scoreReduce,int scoreAdd,int award,int userAwardId,String awardDate,int status){
		this.result=result;
		this.score=score;
		this.scoreReduce=scoreReduce;
		this.scoreAdd=scoreAdd;
		this.award=award;
		this.userAwardId=userAwardId;
		this.awardDate=awardDate;
		this.status=status;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScoreReduce() {
		return scoreReduce;
	}

	public void setScoreReduce(int scoreReduce) {
		this.scoreReduce = scoreReduce;
	}

	public int getScoreAdd() {
		return scoreAdd;
	}

	public void setScoreAdd(int scoreAdd) {
		this.scoreAdd = scoreAdd;
	}

	public int getAward() {
		return award;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public int getAwardLv() {
		return awardLv;
	}

	public void setAwardLv(int awardLv) {
		this.awardLv = awardLv;
	}
	
	
	public int getUserAwardId() {
		return userAwardId;
	}

	public void setUserAwardId(int userAwardId) {
		this.userAwardId = userAwardId;
	}

	
	
	public String getAwardDate() {
		return awardDate;
	}

	public void setAwardDate(String awardDate) {
		this.awardDate = awardDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
	
}
