/*
 * Builds the ObjectBox store setup: builder hands the binary model from getModel to a
 * BoxStoreBuilder and registers the entity info of Location, ScenicSearchWords and User, whose ids
 * agree with this model. getModel declares each entity and property as a small id paired with a
 * long uid, and records the highest entity and index ids in use.
 */
package com.robot.common.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // Returns the builder unbuilt, so callers can still set options before opening the store.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Location_.__INSTANCE);
        builder.entity(ScenicSearchWords_.__INSTANCE);
        builder.entity(User_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id 3 is ScenicSearchWords, the highest entity id declared below, with
        // the same uid; the last index id is the one on its name property, and no relations exist.
        modelBuilder.lastEntityId(3, 1805825291992439013L);
        modelBuilder.lastIndexId(3, 2879354111162078232L);
        modelBuilder.lastRelationId(0, 0);

        ModelBuilder.EntityBuilder entity = modelBuilder.entity("Location");
        // lastPropertyId repeats the id and uid of the highest property, here district at 7;
        // ScenicSearchWords and User follow the same pattern with 5 and 18.
        entity.id(2, 5412451391360189638L).lastPropertyId(7, 3448293241511566245L);
        entity.flags(1);
        entity.property("id", 6).id(1, 3012009941687865959L).flags(5);
        entity.property("lat", 9).id(2, 535119817770735246L);
        entity.property("lng", 9).id(3, 5404603369005412864L);
        entity.property("province", 9).id(4, 6120093305641785256L);
        entity.property("city", 9).id(5, 7322206054704727379L);
        entity.property("address", 9).id(6, 4979358650184134824L);
        entity.property("district", 9).id(7, 3448293241511566245L);
        entity.entityDone();

        entity = modelBuilder.entity("ScenicSearchWords");
        // Property ids here are 1, 3 and 5, so ids need not be consecutive; the last value follows
        // the highest, 5.
        entity.id(3, 1805825291992439013L).lastPropertyId(5, 7632341033269016101L);
        entity.flags(1);
        entity.property("id", 6).id(1, 4753333513838548986L).flags(5);
        // The second pair here repeats the one on modelBuilder.lastIndexId above.
        entity.property("name", 9).id(3, 5240918452027091811L).flags(2080).indexId(3, 2879354111162078232L);
        entity.property("searchTimestamp", 6).id(5, 7632341033269016101L).flags(4);
        entity.entityDone();

        entity = modelBuilder.entity("User");
        entity.id(1, 114882110932060076L).lastPropertyId(18, 3794974896656329395L);
        entity.flags(1);
        // User's properties are declared out of id order, with id at 2 and loginTime at 3 further
        // down; the id, not the position in this list, identifies each property.
        entity.property("id", 6).id(2, 7769222779397340446L).flags(5);
        entity.property("mobile", 9).id(6, 6584911246991105891L);
        entity.property("endDate", 9).id(7, 3338950802981755997L);
        entity.property("startDate", 9).id(8, 5839609451111137305L);
        entity.property("userId", 9).id(9, 3571110514798652109L);
        entity.property("level", 5).id(10, 2555221888391092540L).flags(4);
        entity.property("unActivateNum", 5).id(13, 6934284847032877700L).flags(4);
        entity.property("cardNo", 9).id(14, 666806446639241731L);
        entity.property("vasDay", 5).id(15, 1707280832208682703L).flags(4);
        entity.property("auth", 5).id(16, 6138000334962414431L).flags(4);
        entity.property("name", 9).id(17, 6507639889364996074L);
        entity.property("idNo", 9).id(18, 3794974896656329395L);
        entity.property("loginTime", 6).id(3, 6189284236933531147L).flags(4);
        entity.property("loginStatus", 5).id(4, 6651784254056381173L).flags(4);
        entity.property("expires_in", 9).id(5, 5132225590054603888L);
        entity.property("access_token", 9).id(11, 5535200775226638189L);
        entity.property("pub_key", 9).id(12, 5087605690812896764L);
        entity.entityDone();

        return modelBuilder.build();
    }
}
