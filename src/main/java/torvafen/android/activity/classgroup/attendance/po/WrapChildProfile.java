/*
 * Wraps a child for an alphabetically indexed list around a SimpleChildModel. The model is either
 * built from a ChildCheck, together with that check's id, reason and attendance flag, or taken as
 * given. assignSortLetters fills each item's sort letter from the pinyin of its toString, which
 * here is the display name.
 */
package torvafen.android.activity.classgroup.attendance.po;

import torvafen.android.db.po.ChildCheck;
import com.torvafen.http.model.SimpleChildModel;

import java.util.List;
import java.util.Locale;

import torvafen.android.db.po.schoolmgmt.Sortable;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.PinYinUtils;

/**
 * 
 * 排序的时候需要，将中文转成拼音，取得字段的首字母
 *
 */
public class WrapChildProfile implements Sortable{
	private String sortLetters; 
	public long checkId;
	
	/**
	 * 未到园原因
	 */
	public String content;
	public SimpleChildModel childModel;
	/***
	 * 是否已经考勤 false ，true 已经考勤
	 */
	public boolean isYes = true;
	public WrapChildProfile(ChildCheck checkModel){
		childModel = new SimpleChildModel();
		childModel.displayName = checkModel.childName;
		childModel.picture = checkModel.childPicture;
		childModel.id = checkModel.childId;
		// Only an exact "YES" type gives true; any other value, including null, gives false.
		isYes = "YES".equals(checkModel.type)?true:false;
		content = checkModel.content;
		checkId = checkModel.id;
	}
	
	
	/**
	 * Leaves isYes at its true default, content null and checkId zero.
	 */
	public WrapChildProfile(SimpleChildModel item){
		childModel = item;
	}
	
	
	
	

	@Override
	public String toString() {
		return childModel.displayName;
	}
	
	@Override
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	@Override
	public String getSortLetters() {
		return sortLetters;
	}



	@Override
	public String getSortField() {
		return childModel.displayName;
	}


	/**
	 * 排序的时候需要，将中文转成拼音，取得字段的首字母
	 * @param sortList
	 * @return
	 */
	public static <T extends Sortable> List<T> assignSortLetters(List<T> sortList){
		for (T wrapfate : sortList) {
			// Null entries are skipped and get no letter; the list is changed in place and the
			// same list is returned.
			if(null == wrapfate){
				continue;
			}
			String pinyin = PinYinUtils.toPinYin(wrapfate.toString());
			System.out.println(pinyin);
			if(!CheckUtil.isEmpty((CharSequence) pinyin)){
				// For example, a pinyin of "zhang" yields "Z"; a leading digit or symbol fails the
				// letter test below and falls through to "#".
				String sortStr = pinyin.substring(0, 1).toUpperCase(Locale.US);
				if (sortStr.matches("[A-Z]") || sortStr.matches("[a-z]")) {
					wrapfate.setSortLetters(sortStr.toUpperCase(Locale.US));
					continue;
				}
				wrapfate.setSortLetters("#");
			}else{
				wrapfate.setSortLetters("#");
			}
		}
		return sortList;
	}
}
