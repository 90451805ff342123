/*
 * Empty abstract Serializable base that entities such as ScrollImage extend.
 */
package com.quariren.business.entity;

import java.io.Serializable;

public abstract class BaseObject implements Serializable {
	private static final long serialVersionUID = 5870059972289808903L;

}
