/*
 * Immutable, serializable key that names a database object by its kind, an optional enclosing name
 * and its own identifier. Each static factory fixes the kind and decides whether a parent is
 * given, then goes through objectName to the private constructor, which rejects a null kind or
 * name. Equality and hashing cover all three parts, so instances can serve as map keys or set
 * members.
 */
package com._1c.dmf.internal.migrator;

import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;
import com.google.common.base.Preconditions;

import java.io.Serializable;

import javax.annotation.Nullable;

public class DbObjectName implements Serializable
{
	private final DbObjectType type;
	/**
	 * The table that owns a column, index or constraint; the tableName and viewName factories
	 * leave it null.
	 */
	private final SqlIdentifier parentName;
	private final SqlIdentifier name;

	public static DbObjectName tableName(SqlIdentifier name)
	{
		return objectName(DbObjectType.TABLE, null, name);
	}

	public static DbObjectName constraintName(SqlIdentifier tableName, SqlIdentifier constraintName)
	{
		return objectName(DbObjectType.CONSTRAINT, tableName, constraintName);
	}

	public static DbObjectName columnName(SqlIdentifier tableName, SqlIdentifier name)
	{
		return objectName(DbObjectType.COLUMN, tableName, name);
	}

	public static DbObjectName indexName(SqlIdentifier tableName, SqlIdentifier name)
	{
		return objectName(DbObjectType.INDEX, tableName, name);
	}

	public static DbObjectName viewName(SqlIdentifier viewName)
	{
		return objectName(DbObjectType.VIEW, null, viewName);
	}

	public static DbObjectName objectName(DbObjectType type, @Nullable SqlIdentifier parentName, SqlIdentifier name)
	{
		return new DbObjectName(type, parentName, name);
	}

	private DbObjectName(DbObjectType type, @Nullable SqlIdentifier parentName, SqlIdentifier name)
	{
		Preconditions.checkNotNull(type, "type must not be null");
		Preconditions.checkNotNull(name, "name must not be null");

		this.type = type;
		this.parentName = parentName;
		this.name = name;
	}

	public DbObjectType getType()
	{
		return type;
	}

	@Nullable
	public SqlIdentifier getParentName()
	{
		return parentName;
	}

	public SqlIdentifier getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		switch (type)
		{
			case TABLE:
				sb.append("tableName(");
				break;
			case COLUMN:
				// Named kinds print like the factory call that builds them. A column C of table T
				// gives "columnName(T, C)", and a table T gives "tableName(T)".
				sb.append("columnName(").append(parentName).append(", ");
				break;
			case INDEX:
				sb.append("indexName(").append(parentName).append(", ");
				break;
			case VIEW:
				sb.append("viewName(");
				break;
			case CONSTRAINT:
				sb.append("constraintName(").append(parentName).append(", ");
				break;
			default:
				sb.append("objectName(").append(type);
				if (parentName != null)
				{
					sb.append(parentName);
				}
		}

		return sb.append(name).append(")").toString();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof DbObjectName)) return false;

		DbObjectName that = (DbObjectName) o;

		if (type != that.type) return false;
		// A null parent matches only another null parent, so objectName(INDEX, null, I) is not
		// equal to indexName(T, I).
		if (parentName != null ? !parentName.equals(that.parentName) : that.parentName != null) return false;
		return name.equals(that.name);

	}

	@Override
	public int hashCode()
	{
		int result = type.hashCode();
		// A null parent adds 0, which keeps the hash consistent with equals treating two null
		// parents as equal.
		result = 31 * result + (parentName != null ? parentName.hashCode() : 0);
		result = 31 * result + name.hashCode();
		return result;
	}
}
