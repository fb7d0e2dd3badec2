package com.comphenix.protocol.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for ProtocolLib 4's StructureModifier: writes the fields of one type of a packet, by index. */
public class StructureModifier<T> {

	private final Object target;
	private final List<Field> fields = new ArrayList<>();

	public StructureModifier(Object target, Class<?> fieldType) {
		this.target = target;
		for (Field field : target.getClass().getDeclaredFields()) {
			if (field.getType() == fieldType) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
	}

	public StructureModifier<T> write(int index, T value) {
		try {
			fields.get(index).set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}
}
