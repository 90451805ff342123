/*
 * Plain string holder that ChooseGoods fills from a result row and returns inside the "entity"
 * list extra.
 */
package com.quariren.business.v2;

import com.quariren.business.entity.BaseObject;

/** A goods picked for a publication: its base goods id, name and (for type 3) quantity. */
public class ViewEntity extends BaseObject {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Quantity kept as a string; ChooseGoods always sets "1".
	 */
	private String qut;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQut() {
		return qut;
	}

	public void setQut(String qut) {
		this.qut = qut;
	}
}
