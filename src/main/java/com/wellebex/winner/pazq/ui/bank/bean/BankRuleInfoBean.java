/*
 * Response bean holding per-bank rule flags, read through accessors. Result holds a list of
 * Banklist entries, each with a bank name, extorg, description and a Rules object of string flags.
 * Going by their comments, the flags use "1" for unavailable and "0" for available, and r1008
 * holds a sub-account limit. Result, Banklist and Rules are non-static inner classes, so each
 * instance holds its enclosing instance, and Java serialization writes that enclosing object as
 * well.
 */
package com.wellebex.winner.pazq.ui.bank.bean;

import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * status and errmsg are inherited from PAResponseBaseBean; the accessors below expose them
 * alongside the bean's own fields.
 */
public class BankRuleInfoBean extends PAResponseBaseBean implements Serializable {

	private String requestid;
	
	private Result result;

	public void setStatus(int status){
	this.status = status;
	}
	public int getStatus(){
	return this.status;
	}
	public void setErrmsg(String errmsg){
	this.errmsg = errmsg;
	}
	public String getErrmsg(){
	return this.errmsg;
	}
	public void setRequestid(String requestid){
	this.requestid = requestid;
	}
	public String getRequestid(){
	return this.requestid;
	}
	
	public void setResult(Result result){
	this.result = result;
	}
	public Result getResult(){
	return this.result;
	}
	
	/**
	 * Non-static, so each Result needs an enclosing BankRuleInfoBean instance to be constructed.
	 */
	public class Result implements Serializable{
	private List<Banklist> banklist;

	public void setBanklist(List<Banklist> banklist){
	this.banklist = banklist;
	}
	public List<Banklist> getBanklist(){
	return this.banklist;
	}

	public class Banklist implements Serializable{
	private String bankname;
	private String extorg;
	private String description;
	private Rules rules;

	/**
	 * Public and false by default, unlike the private fields beside it that go through accessors.
	 */
	public boolean isSelect = false;
	public void setBankname(String bankname){
	this.bankname = bankname;
	}
	public String getBankname(){
	return this.bankname;
	}
	public void setExtorg(String extorg){
	this.extorg = extorg;
	}
	public String getExtorg(){
	return this.extorg;
	}
	public void setRules(Rules rules){
	this.rules = rules;
	}
	public Rules getRules(){
	return this.rules;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Each flag is kept as a raw string; none of these getters except getR1008 turns a missing
	 * value into a default.
	 */
	public class Rules implements Serializable{
	private String r1000; //取款服务 1不可用  0 可用
	private String r1001; //过户(如有) 1不可用  0 可用
	private String r1002; //冻结（如有）1不可用  0 可用
	private String r1003; //转账（如有）1不可用  0 可用
	private String r1004; //开户（如有）1不可用  0 可用
	private String r1005; //隔日查询（如有） 1不可用  0 可用
	private String r1006; //冲正规则（如有） 1不可用  0 可用
	private String r1007; //银银转账（如有）1不可用  0 可用
	private String r1008; //子账号数量限制  0 不限制  数字为限制数量
	private String r1009; //隔日查询（如有）1不可用  0 可用
	private String r1010; //撤销（如有） 1不可用  0 可用

	public String getR1010() {
		return r1010;
	}
	public void setR1010(String r1010) {
		this.r1010 = r1010;
	}
	public String getR1009() {
		return r1009;
	}
	public void setR1009(String r1009) {
		this.r1009 = r1009;
	}
	public void setR1007(String r1007){
	this.r1007 = r1007;
	}
	public String getR1007(){
	return this.r1007;
	}
	public void setR1004(String r1004){
	this.r1004 = r1004;
	}
	public String getR1004(){
	return this.r1004;
	}
	public void setR1003(String r1003){
	this.r1003 = r1003;
	}
	public String getR1003(){
	return this.r1003;
	}
	public void setR1006(String r1006){
	this.r1006 = r1006;
	}
	public String getR1006(){
	return this.r1006;
	}
	public void setR1005(String r1005){
	this.r1005 = r1005;
	}
	public String getR1005(){
	return this.r1005;
	}
	public void setR1000(String r1000){
	this.r1000 = r1000;
	}
	public String getR1000(){
	return this.r1000;
	}
	public void setR1002(String r1002){
	this.r1002 = r1002;
	}
	public String getR1002(){
	return this.r1002;
	}
	public void setR1001(String r1001){
	this.r1001 = r1001;
	}
	public String getR1001(){
	return this.r1001;
	}
	public void setR1008(String r1008){
	this.r1008 = r1008;
	}
	/**
	 * An empty value becomes "0", which per the field comment means no limit; for example an empty
	 * r1008 gives "0" and "3" stays "3".
	 */
	public String getR1008(){
		return StringUtil.isEmpty(r1008)?"0":r1008;
	}
	}
	}
	}
}
