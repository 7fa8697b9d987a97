package cn.galvizo.uandme;

/**
 * 组织结构中的一个成员（getorg 应答中的 user 项）
 */
final class GroupMember {

	final CBlockBeforeEnterUMe owner;
	// 姓名
	String name;
	// 登录名，聊天时作为接收者
	String userName;
	// 性别，"0" 为男
	String sex;
	// 在线状态，"1" 为在线
	String status;
	// 电话
	String phone;
	// 邮箱（getorg 应答不带邮箱）
	String email = "";
	// 所在组名
	String group;

	GroupMember(CBlockBeforeEnterUMe owner, String name, String userName, String sex, String status,
			String phone, String group) {
		this.owner = owner;
		this.name = name;
		this.userName = userName;
		this.sex = sex;
		this.status = status;
		this.phone = phone;
		this.group = group;
	}
}
