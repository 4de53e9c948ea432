/*
 * Stores one search word in ObjectBox and also serves as a section row for a list adapter through
 * SectionEntity.
 */
package com.robot.common.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

@Entity
public class ScenicSearchWords extends SectionEntity {

    @Id
    public long id;

    @Unique
    public String name;
    public long searchTimestamp;


    public ScenicSearchWords(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
