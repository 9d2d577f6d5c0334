package torvafen.android.modules.offline;

/**
 * Holds the extension type enum only; the private constructor blocks instances.
 */
public class TaskURIMapping {
	/**
	 * 扩展接口类型
	 */
	public enum Type {
		/**
		 * 成长记录
		 */
		CHILD_RECORD_FOR_PARENT,

		/**
		 * 老师通过成长记录 提交附件
		 */
		CHILD_RECORD_FOR_TEACHER,
		/*
		 * 成长记录图片
		 */
		CHILD_RECORD_PIC,
		/**
		 * 班级相册
		 */
		CLASS_ALBUM,
		/**
		 * 通知
		 */
		CLASS_NOTICE,
		/**
		 * 优师秀
		 */
		TEACHER_SHOW,
	}

	private TaskURIMapping() {
	}

}
