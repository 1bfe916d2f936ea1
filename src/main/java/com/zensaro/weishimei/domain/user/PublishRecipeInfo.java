/*
 * Serializable holder for one recipe being published: name, description, tips, four choice fields,
 * the cooking device, the finished-dish image, and lists of main ingredients, accessories and
 * steps. material, accessory and step are non-static inner classes. Each of their instances
 * therefore holds a hidden reference to its enclosing PublishRecipeInfo and can only be created
 * from one, as in info.new material(). Serializing those entries works because the outer class is
 * Serializable too. Any field added later must also be serializable, or passing the object whole
 * will fail.
 */
package com.zensaro.weishimei.domain.user;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布食谱的信息，经Intent从第一步传到第二步，批量导入时由JxlPaser生成
 */
public class PublishRecipeInfo implements Serializable {
	private String serialNumber;// 批量导入的序号
	private String uid;
	private String name;
	private String describe;
	private String tips;
	// 以下四项在第一步中未选择时为空串
	private String styleOfCooking = "";
	private String degree = "";
	private String time = "";
	private String meal = "";
	/**
	 * This field and the others without an initializer start as null, unlike the four choice
	 * fields above. Readers must therefore expect null for name, describe, tips, deviceCooked,
	 * imageUrl and the three lists until they are set.
	 */
	private String deviceCooked;
	private String imageUrl;// 成品图
	/**
	 * All three lists are stored and returned by reference, so edits through a getter change this
	 * object.
	 */
	private ArrayList<material> materials;
	private ArrayList<accessory> accessorys;
	private ArrayList<step> steps;

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getStyleOfCooking() {
		return styleOfCooking;
	}

	public void setStyleOfCooking(String styleOfCooking) {
		this.styleOfCooking = styleOfCooking;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMeal() {
		return meal;
	}

	public void setMeal(String meal) {
		this.meal = meal;
	}

	public String getDeviceCooked() {
		return deviceCooked;
	}

	public void setDeviceCooked(String deviceCooked) {
		this.deviceCooked = deviceCooked;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public ArrayList<material> getMaterials() {
		return materials;
	}

	public void setMaterials(ArrayList<material> materials) {
		this.materials = materials;
	}

	public ArrayList<accessory> getAccessorys() {
		return accessorys;
	}

	public void setAccessorys(ArrayList<accessory> accessorys) {
		this.accessorys = accessorys;
	}

	public ArrayList<step> getSteps() {
		return steps;
	}

	public void setSteps(ArrayList<step> steps) {
		this.steps = steps;
	}

	/** 主料及用量 */
	public class material implements Serializable {
		/**
		 * Both the ingredient and its quantity are free text; quantity is never parsed here.
		 */
		private String material;
		private String quantity;

		public String getMaterial() {
			return material;
		}

		public void setMaterial(String material) {
			this.material = material;
		}

		public String getQuantity() {
			return quantity;
		}

		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}
	}

	/** 辅料及用量 */
	public class accessory implements Serializable {
		private String accessory;
		/**
		 * The ac_ prefix keeps this getter distinct from the quantity field of material.
		 */
		private String ac_quantity;

		public String getAccessory() {
			return accessory;
		}

		public void setAccessory(String accessory) {
			this.accessory = accessory;
		}

		public String getAc_quantity() {
			return ac_quantity;
		}

		public void setAc_quantity(String ac_quantity) {
			this.ac_quantity = ac_quantity;
		}
	}

	/** 步骤：说明、本地图片路径、上传后的图片地址 */
	public class step implements Serializable {
		/**
		 * Both image fields start as null, and setting one does not set the other.
		 */
		private String step;
		private String imagePath;
		private String imageUrl;

		public String getStep() {
			return step;
		}

		public void setStep(String step) {
			this.step = step;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
