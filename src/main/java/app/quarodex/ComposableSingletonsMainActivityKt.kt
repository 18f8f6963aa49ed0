package app.quarodex

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/* Cached composable lambda instances, each registered under a fixed group key */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$MainActivityKt` {
    /**
     * Each value is built once, when the object is first touched, and then shared by every caller.
     * The JVM runs an object's initializer under its class-init lock, so all entries appear
     * together and no caller can see a half-built one. The Int argument is the group key the
     * lambda opens when it runs, so the composer can tell this content's group from its
     * neighbours. Passing false for tracking stops the lambda from recording the scopes that
     * invoke it. That holds only because the wrapped block is fixed for the life of the process
     * and never swapped, so no caller ever needs to recompose because the lambda itself changed.
     * Function2<Composer, Int, Unit> is the shape of a composable that takes no arguments: the
     * Composer to emit into and the Int bitmask of changed flags. The unchecked cast only picks
     * the shape callers see. Type arguments are erased at run time, so a block whose real
     * parameters differ passes this line and fails only when it is invoked.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(1473530277, false, ComposableSingletonsMainActivityKt1) as Function2<Composer, Int, Unit>
    /**
     * The number on a block's name does not follow the lambda's number: lambda_2 wraps
     * ComposableSingletonsMainActivityKt112, while lambda_10 wraps
     * ComposableSingletonsMainActivityKt2. Read each pairing from its own line rather than
     * deriving one name from the other when moving or adding entries.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(488116511, false, ComposableSingletonsMainActivityKt112) as Function2<Composer, Int, Unit>
    /**
     * Keys are ordinary signed 32-bit ints, so a negative key like this one is as valid a group
     * key as a positive one.
     */
    internal val lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-365238780, false, ComposableSingletonsMainActivityKt150) as Function2<Composer, Int, Unit>
    /**
     * Sharing one instance does not share state. Anything the block remembers is stored in the
     * composition at each place the lambda is invoked, so two call sites hold separate values and
     * can change them independently.
     */
    internal val lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(1273939143, false, ComposableSingletonsMainActivityKt161) as Function2<Composer, Int, Unit>
    /**
     * The same reference is handed out on every recomposition. A composable that takes this lambda
     * as a parameter therefore sees an argument equal to the last one and may skip its own
     * recomposition. Wrapping a fresh lambda at the call site would give a new instance each time
     * and lose that.
     */
    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(1154820321, false, ComposableSingletonsMainActivityKt172) as Function2<Composer, Int, Unit>
    internal val lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(402181271, false, ComposableSingletonsMainActivityKt183) as Function2<Composer, Int, Unit>
    internal val lambda_7: Function2<Composer, Int, Unit> = composableLambdaInstance(174716787, false, ComposableSingletonsMainActivityKt194) as Function2<Composer, Int, Unit>
    internal val lambda_8: Function2<Composer, Int, Unit> = composableLambdaInstance(1562175807, false, ComposableSingletonsMainActivityKt205) as Function2<Composer, Int, Unit>
    internal val lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(338722257, false, ComposableSingletonsMainActivityKt216) as Function2<Composer, Int, Unit>
    internal val lambda_10: Function2<Composer, Int, Unit> = composableLambdaInstance(256426593, false, ComposableSingletonsMainActivityKt2) as Function2<Composer, Int, Unit>
    internal val lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(245110026, false, ComposableSingletonsMainActivityKt13) as Function2<Composer, Int, Unit>
    /**
     * Entries typed Function3<RowScope, Composer, Int, Unit> take the row scope as their first
     * argument, ahead of the Composer and changed flags, so the block can call RowScope members.
     * They must be invoked with the scope of the Row that actually hosts the content. Declaring
     * one of these with the two-argument type would still compile and load, but would fail when
     * called, because the arguments would be shifted by one.
     */
    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(360049383, false, ComposableSingletonsMainActivityKt24) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_13: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-747951409, false, ComposableSingletonsMainActivityKt35) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_14: Function2<Composer, Int, Unit> = composableLambdaInstance(-1340568793, false, ComposableSingletonsMainActivityKt46) as Function2<Composer, Int, Unit>
    internal val lambda_15: Function2<Composer, Int, Unit> = composableLambdaInstance(-774035159, false, ComposableSingletonsMainActivityKt57) as Function2<Composer, Int, Unit>
    internal val lambda_16: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(925196780, false, ComposableSingletonsMainActivityKt68) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_17: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-397982166, false, ComposableSingletonsMainActivityKt79) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_18: Function2<Composer, Int, Unit> = composableLambdaInstance(-189648346, false, ComposableSingletonsMainActivityKt90) as Function2<Composer, Int, Unit>
    internal val lambda_19: Function2<Composer, Int, Unit> = composableLambdaInstance(-851237819, false, ComposableSingletonsMainActivityKt101) as Function2<Composer, Int, Unit>
    internal val lambda_20: Function2<Composer, Int, Unit> = composableLambdaInstance(831136212, false, ComposableSingletonsMainActivityKt113) as Function2<Composer, Int, Unit>
    internal val lambda_21: Function2<Composer, Int, Unit> = composableLambdaInstance(335578045, false, ComposableSingletonsMainActivityKt124) as Function2<Composer, Int, Unit>
    internal val lambda_22: Function2<Composer, Int, Unit> = composableLambdaInstance(-1669023643, false, ComposableSingletonsMainActivityKt135) as Function2<Composer, Int, Unit>
    internal val lambda_23: Function2<Composer, Int, Unit> = composableLambdaInstance(230392045, false, ComposableSingletonsMainActivityKt143) as Function2<Composer, Int, Unit>
    internal val lambda_24: Function2<Composer, Int, Unit> = composableLambdaInstance(-82053866, false, ComposableSingletonsMainActivityKt144) as Function2<Composer, Int, Unit>
    internal val lambda_25: Function2<Composer, Int, Unit> = composableLambdaInstance(-1503282071, false, ComposableSingletonsMainActivityKt145) as Function2<Composer, Int, Unit>
    internal val lambda_26: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1915109591, false, ComposableSingletonsMainActivityKt146) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_27: Function2<Composer, Int, Unit> = composableLambdaInstance(-706262494, false, ComposableSingletonsMainActivityKt147) as Function2<Composer, Int, Unit>
    internal val lambda_28: Function2<Composer, Int, Unit> = composableLambdaInstance(1276641985, false, ComposableSingletonsMainActivityKt148) as Function2<Composer, Int, Unit>
    internal val lambda_29: Function2<Composer, Int, Unit> = composableLambdaInstance(-724429813, false, ComposableSingletonsMainActivityKt149) as Function2<Composer, Int, Unit>
    internal val lambda_30: Function2<Composer, Int, Unit> = composableLambdaInstance(846804970, false, ComposableSingletonsMainActivityKt151) as Function2<Composer, Int, Unit>
    internal val lambda_31: Function2<Composer, Int, Unit> = composableLambdaInstance(-547470135, false, ComposableSingletonsMainActivityKt152) as Function2<Composer, Int, Unit>
    internal val lambda_32: Function2<Composer, Int, Unit> = composableLambdaInstance(-1431230993, false, ComposableSingletonsMainActivityKt153) as Function2<Composer, Int, Unit>
    internal val lambda_33: Function2<Composer, Int, Unit> = composableLambdaInstance(727475350, false, ComposableSingletonsMainActivityKt154) as Function2<Composer, Int, Unit>
    internal val lambda_34: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-754449858, false, ComposableSingletonsMainActivityKt155) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_35: Function2<Composer, Int, Unit> = composableLambdaInstance(-2096968048, false, ComposableSingletonsMainActivityKt156) as Function2<Composer, Int, Unit>
    internal val lambda_36: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(637776128, false, ComposableSingletonsMainActivityKt157) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_37: Function2<Composer, Int, Unit> = composableLambdaInstance(-985999014, false, ComposableSingletonsMainActivityKt158) as Function2<Composer, Int, Unit>
    internal val lambda_38: Function2<Composer, Int, Unit> = composableLambdaInstance(1561950491, false, ComposableSingletonsMainActivityKt159) as Function2<Composer, Int, Unit>
    internal val lambda_39: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2054839006, false, ComposableSingletonsMainActivityKt160) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_40: Function2<Composer, Int, Unit> = composableLambdaInstance(1181648192, false, ComposableSingletonsMainActivityKt162) as Function2<Composer, Int, Unit>
    internal val lambda_41: Function2<Composer, Int, Unit> = composableLambdaInstance(-530318499, false, ComposableSingletonsMainActivityKt163) as Function2<Composer, Int, Unit>
    internal val lambda_42: Function2<Composer, Int, Unit> = composableLambdaInstance(681078313, false, ComposableSingletonsMainActivityKt164) as Function2<Composer, Int, Unit>
    internal val lambda_43: Function2<Composer, Int, Unit> = composableLambdaInstance(453562630, false, ComposableSingletonsMainActivityKt165) as Function2<Composer, Int, Unit>
    internal val lambda_44: Function2<Composer, Int, Unit> = composableLambdaInstance(-1223075307, false, ComposableSingletonsMainActivityKt166) as Function2<Composer, Int, Unit>
    internal val lambda_45: Function2<Composer, Int, Unit> = composableLambdaInstance(1121296062, false, ComposableSingletonsMainActivityKt167) as Function2<Composer, Int, Unit>
    internal val lambda_46: Function2<Composer, Int, Unit> = composableLambdaInstance(233258525, false, ComposableSingletonsMainActivityKt168) as Function2<Composer, Int, Unit>
    internal val lambda_47: Function2<Composer, Int, Unit> = composableLambdaInstance(-654779012, false, ComposableSingletonsMainActivityKt169) as Function2<Composer, Int, Unit>
    internal val lambda_48: Function2<Composer, Int, Unit> = composableLambdaInstance(-1542816549, false, ComposableSingletonsMainActivityKt170) as Function2<Composer, Int, Unit>
    internal val lambda_49: Function2<Composer, Int, Unit> = composableLambdaInstance(1864113210, false, ComposableSingletonsMainActivityKt171) as Function2<Composer, Int, Unit>
    internal val lambda_50: Function2<Composer, Int, Unit> = composableLambdaInstance(976075673, false, ComposableSingletonsMainActivityKt173) as Function2<Composer, Int, Unit>
    internal val lambda_51: Function2<Composer, Int, Unit> = composableLambdaInstance(1903034476, false, ComposableSingletonsMainActivityKt174) as Function2<Composer, Int, Unit>
    internal val lambda_52: Function2<Composer, Int, Unit> = composableLambdaInstance(88038136, false, ComposableSingletonsMainActivityKt175) as Function2<Composer, Int, Unit>
    internal val lambda_53: Function2<Composer, Int, Unit> = composableLambdaInstance(-799999401, false, ComposableSingletonsMainActivityKt176) as Function2<Composer, Int, Unit>
    internal val lambda_54: Function2<Composer, Int, Unit> = composableLambdaInstance(-1688036938, false, ComposableSingletonsMainActivityKt177) as Function2<Composer, Int, Unit>
    internal val lambda_55: Function2<Composer, Int, Unit> = composableLambdaInstance(565200846, false, ComposableSingletonsMainActivityKt178) as Function2<Composer, Int, Unit>
    internal val lambda_56: Function2<Composer, Int, Unit> = composableLambdaInstance(-322836691, false, ComposableSingletonsMainActivityKt179) as Function2<Composer, Int, Unit>
    internal val lambda_57: Function2<Composer, Int, Unit> = composableLambdaInstance(-1210874228, false, ComposableSingletonsMainActivityKt180) as Function2<Composer, Int, Unit>
    internal val lambda_58: Function2<Composer, Int, Unit> = composableLambdaInstance(-2098911765, false, ComposableSingletonsMainActivityKt181) as Function2<Composer, Int, Unit>
    internal val lambda_59: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(824846079, false, ComposableSingletonsMainActivityKt182) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_60: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(971450301, false, ComposableSingletonsMainActivityKt184) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_61: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2137689646, false, ComposableSingletonsMainActivityKt185) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_62: Function2<Composer, Int, Unit> = composableLambdaInstance(-1741279909, false, ComposableSingletonsMainActivityKt186) as Function2<Composer, Int, Unit>
    internal val lambda_63: Function2<Composer, Int, Unit> = composableLambdaInstance(-1502016255, false, ComposableSingletonsMainActivityKt187) as Function2<Composer, Int, Unit>
    internal val lambda_64: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1340445027, false, ComposableSingletonsMainActivityKt188) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_65: Function2<Composer, Int, Unit> = composableLambdaInstance(-1930456661, false, ComposableSingletonsMainActivityKt189) as Function2<Composer, Int, Unit>
    internal val lambda_66: Function2<Composer, Int, Unit> = composableLambdaInstance(653075381, false, ComposableSingletonsMainActivityKt190) as Function2<Composer, Int, Unit>
    internal val lambda_67: Function2<Composer, Int, Unit> = composableLambdaInstance(829403638, false, ComposableSingletonsMainActivityKt191) as Function2<Composer, Int, Unit>
    internal val lambda_68: Function2<Composer, Int, Unit> = composableLambdaInstance(-1922597016, false, ComposableSingletonsMainActivityKt192) as Function2<Composer, Int, Unit>
    internal val lambda_69: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-391630739, false, ComposableSingletonsMainActivityKt193) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_70: Function2<Composer, Int, Unit> = composableLambdaInstance(-714039124, false, ComposableSingletonsMainActivityKt195) as Function2<Composer, Int, Unit>
    internal val lambda_71: Function2<Composer, Int, Unit> = composableLambdaInstance(-1862950683, false, ComposableSingletonsMainActivityKt196) as Function2<Composer, Int, Unit>
    /**
     * Entries typed Function3<LazyItemScope, Composer, Int, Unit> receive the LazyItemScope of the
     * item being composed. They only make sense as item content inside a lazy list, where that
     * scope gives access to item-sized modifiers such as fillParentMaxWidth. The scope differs per
     * item, so it must not be kept past the call.
     */
    internal val lambda_72: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(470795378, false, ComposableSingletonsMainActivityKt197) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_73: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1505163367, false, ComposableSingletonsMainActivityKt198) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_74: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(897951696, false, ComposableSingletonsMainActivityKt199) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_75: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1405458682, false, ComposableSingletonsMainActivityKt200) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_76: Function2<Composer, Int, Unit> = composableLambdaInstance(-1480876840, false, ComposableSingletonsMainActivityKt201) as Function2<Composer, Int, Unit>
    internal val lambda_77: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2081236729, false, ComposableSingletonsMainActivityKt202) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_78: Function2<Composer, Int, Unit> = composableLambdaInstance(-2126083128, false, ComposableSingletonsMainActivityKt203) as Function2<Composer, Int, Unit>
    internal val lambda_79: Function2<Composer, Int, Unit> = composableLambdaInstance(118056677, false, ComposableSingletonsMainActivityKt204) as Function2<Composer, Int, Unit>
    internal val lambda_80: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-404299365, false, ComposableSingletonsMainActivityKt206) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_81: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1297121102, false, ComposableSingletonsMainActivityKt207) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_82: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-354351170, false, ComposableSingletonsMainActivityKt208) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_83: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-2141682272, false, ComposableSingletonsMainActivityKt209) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_84: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1306529113, false, ComposableSingletonsMainActivityKt210) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_85: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(861215615, false, ComposableSingletonsMainActivityKt211) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_86: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1026251290, false, ComposableSingletonsMainActivityKt212) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_87: Function2<Composer, Int, Unit> = composableLambdaInstance(2043781588, false, ComposableSingletonsMainActivityKt213) as Function2<Composer, Int, Unit>
    internal val lambda_88: Function2<Composer, Int, Unit> = composableLambdaInstance(925601075, false, ComposableSingletonsMainActivityKt214) as Function2<Composer, Int, Unit>
    internal val lambda_89: Function2<Composer, Int, Unit> = composableLambdaInstance(-1511397043, false, ComposableSingletonsMainActivityKt215) as Function2<Composer, Int, Unit>
    internal val lambda_90: Function2<Composer, Int, Unit> = composableLambdaInstance(-1334658224, false, ComposableSingletonsMainActivityKt217) as Function2<Composer, Int, Unit>
    internal val lambda_91: Function2<Composer, Int, Unit> = composableLambdaInstance(1846128644, false, ComposableSingletonsMainActivityKt218) as Function2<Composer, Int, Unit>
    internal val lambda_92: Function2<Composer, Int, Unit> = composableLambdaInstance(-106558137, false, ComposableSingletonsMainActivityKt219) as Function2<Composer, Int, Unit>
    internal val lambda_93: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(372231086, false, ComposableSingletonsMainActivityKt220) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_94: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1256239735, false, ComposableSingletonsMainActivityKt221) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_95: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-816448155, false, ComposableSingletonsMainActivityKt222) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_96: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1886155904, false, ComposableSingletonsMainActivityKt223) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_97: Function2<Composer, Int, Unit> = composableLambdaInstance(1981882873, false, ComposableSingletonsMainActivityKt224) as Function2<Composer, Int, Unit>
    internal val lambda_98: Function2<Composer, Int, Unit> = composableLambdaInstance(-1521993348, false, ComposableSingletonsMainActivityKt225) as Function2<Composer, Int, Unit>
    internal val lambda_99: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-447204425, false, ComposableSingletonsMainActivityKt226) as Function3<RowScope, Composer, Int, Unit>
    /**
     * From here the short names run upward again from ComposableSingletonsMainActivityKt3. Numbers
     * already taken above are skipped, such as ComposableSingletonsMainActivityKt13, which
     * lambda_11 wraps. A block name should appear in only one entry, or two keys would wrap the
     * same content.
     */
    internal val lambda_100: Function2<Composer, Int, Unit> = composableLambdaInstance(-1119259780, false, ComposableSingletonsMainActivityKt3) as Function2<Composer, Int, Unit>
    internal val lambda_101: Function2<Composer, Int, Unit> = composableLambdaInstance(-1806674345, false, ComposableSingletonsMainActivityKt4) as Function2<Composer, Int, Unit>
    internal val lambda_102: Function2<Composer, Int, Unit> = composableLambdaInstance(-1046722524, false, ComposableSingletonsMainActivityKt5) as Function2<Composer, Int, Unit>
    internal val lambda_103: Function2<Composer, Int, Unit> = composableLambdaInstance(1161312270, false, ComposableSingletonsMainActivityKt6) as Function2<Composer, Int, Unit>
    internal val lambda_104: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-336899366, false, ComposableSingletonsMainActivityKt7) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_105: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-595231268, false, ComposableSingletonsMainActivityKt8) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_106: Function2<Composer, Int, Unit> = composableLambdaInstance(67426837, false, ComposableSingletonsMainActivityKt9) as Function2<Composer, Int, Unit>
    internal val lambda_107: Function2<Composer, Int, Unit> = composableLambdaInstance(1577708905, false, ComposableSingletonsMainActivityKt10) as Function2<Composer, Int, Unit>
    internal val lambda_108: Function2<Composer, Int, Unit> = composableLambdaInstance(-1516117048, false, ComposableSingletonsMainActivityKt11) as Function2<Composer, Int, Unit>
    internal val lambda_109: Function2<Composer, Int, Unit> = composableLambdaInstance(-249649873, false, ComposableSingletonsMainActivityKt12) as Function2<Composer, Int, Unit>
    internal val lambda_110: Function2<Composer, Int, Unit> = composableLambdaInstance(366030536, false, ComposableSingletonsMainActivityKt14) as Function2<Composer, Int, Unit>
    internal val lambda_111: Function2<Composer, Int, Unit> = composableLambdaInstance(1807424491, false, ComposableSingletonsMainActivityKt15) as Function2<Composer, Int, Unit>
    /**
     * The declared shape of each entry is chosen per line and mixes freely with its neighbours.
     * Check a new entry's type against the parameter list of the block it wraps, not against the
     * entry above it.
     */
    internal val lambda_112: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1617841993, false, ComposableSingletonsMainActivityKt16) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_113: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(556289331, false, ComposableSingletonsMainActivityKt17) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_114: Function2<Composer, Int, Unit> = composableLambdaInstance(-314016200, false, ComposableSingletonsMainActivityKt18) as Function2<Composer, Int, Unit>
    internal val lambda_115: Function2<Composer, Int, Unit> = composableLambdaInstance(-465752299, false, ComposableSingletonsMainActivityKt19) as Function2<Composer, Int, Unit>
    internal val lambda_116: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1492759606, false, ComposableSingletonsMainActivityKt20) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_117: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1716896177, false, ComposableSingletonsMainActivityKt21) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_118: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1241701053, false, ComposableSingletonsMainActivityKt22) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_119: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1351440559, false, ComposableSingletonsMainActivityKt23) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_120: Function2<Composer, Int, Unit> = composableLambdaInstance(-1494176583, false, ComposableSingletonsMainActivityKt25) as Function2<Composer, Int, Unit>
    internal val lambda_121: Function2<Composer, Int, Unit> = composableLambdaInstance(1468771042, false, ComposableSingletonsMainActivityKt26) as Function2<Composer, Int, Unit>
    internal val lambda_122: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(431419555, false, ComposableSingletonsMainActivityKt27) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_123: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1890489590, false, ComposableSingletonsMainActivityKt28) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_124: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1938197449, false, ComposableSingletonsMainActivityKt29) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_125: Function2<Composer, Int, Unit> = composableLambdaInstance(-862774898, false, ComposableSingletonsMainActivityKt30) as Function2<Composer, Int, Unit>
    internal val lambda_126: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1197811540, false, ComposableSingletonsMainActivityKt31) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_127: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1019667991, false, ComposableSingletonsMainActivityKt32) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_128: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(44967282, false, ComposableSingletonsMainActivityKt33) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_129: Function2<Composer, Int, Unit> = composableLambdaInstance(-555919141, false, ComposableSingletonsMainActivityKt34) as Function2<Composer, Int, Unit>
    internal val lambda_130: Function2<Composer, Int, Unit> = composableLambdaInstance(-1373125621, false, ComposableSingletonsMainActivityKt36) as Function2<Composer, Int, Unit>
    internal val lambda_131: Function2<Composer, Int, Unit> = composableLambdaInstance(-869863855, false, ComposableSingletonsMainActivityKt37) as Function2<Composer, Int, Unit>
    internal val lambda_132: Function2<Composer, Int, Unit> = composableLambdaInstance(1322771832, false, ComposableSingletonsMainActivityKt38) as Function2<Composer, Int, Unit>
    internal val lambda_133: Function2<Composer, Int, Unit> = composableLambdaInstance(-619337223, false, ComposableSingletonsMainActivityKt39) as Function2<Composer, Int, Unit>
    internal val lambda_134: Function2<Composer, Int, Unit> = composableLambdaInstance(1659800690, false, ComposableSingletonsMainActivityKt40) as Function2<Composer, Int, Unit>
    internal val lambda_135: Function2<Composer, Int, Unit> = composableLambdaInstance(-1276461319, false, ComposableSingletonsMainActivityKt41) as Function2<Composer, Int, Unit>
    internal val lambda_136: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(486574934, false, ComposableSingletonsMainActivityKt42) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_137: Function2<Composer, Int, Unit> = composableLambdaInstance(-1983296813, false, ComposableSingletonsMainActivityKt43) as Function2<Composer, Int, Unit>
    internal val lambda_138: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-2097741515, false, ComposableSingletonsMainActivityKt44) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_139: Function2<Composer, Int, Unit> = composableLambdaInstance(770132525, false, ComposableSingletonsMainActivityKt45) as Function2<Composer, Int, Unit>
    internal val lambda_140: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(812099822, false, ComposableSingletonsMainActivityKt47) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_141: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1644267588, false, ComposableSingletonsMainActivityKt48) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_142: Function2<Composer, Int, Unit> = composableLambdaInstance(978309059, false, ComposableSingletonsMainActivityKt49) as Function2<Composer, Int, Unit>
    internal val lambda_143: Function2<Composer, Int, Unit> = composableLambdaInstance(-90024296, false, ComposableSingletonsMainActivityKt50) as Function2<Composer, Int, Unit>
    internal val lambda_144: Function2<Composer, Int, Unit> = composableLambdaInstance(-730152741, false, ComposableSingletonsMainActivityKt51) as Function2<Composer, Int, Unit>
    internal val lambda_145: Function2<Composer, Int, Unit> = composableLambdaInstance(488126876, false, ComposableSingletonsMainActivityKt52) as Function2<Composer, Int, Unit>
    internal val lambda_146: Function2<Composer, Int, Unit> = composableLambdaInstance(1896059919, false, ComposableSingletonsMainActivityKt53) as Function2<Composer, Int, Unit>
    internal val lambda_147: Function2<Composer, Int, Unit> = composableLambdaInstance(912947602, false, ComposableSingletonsMainActivityKt54) as Function2<Composer, Int, Unit>
    internal val lambda_148: Function2<Composer, Int, Unit> = composableLambdaInstance(-846412269, false, ComposableSingletonsMainActivityKt55) as Function2<Composer, Int, Unit>
    internal val lambda_149: Function2<Composer, Int, Unit> = composableLambdaInstance(1328087696, false, ComposableSingletonsMainActivityKt56) as Function2<Composer, Int, Unit>
    internal val lambda_150: Function2<Composer, Int, Unit> = composableLambdaInstance(344975379, false, ComposableSingletonsMainActivityKt58) as Function2<Composer, Int, Unit>
    internal val lambda_151: Function2<Composer, Int, Unit> = composableLambdaInstance(-1414384492, false, ComposableSingletonsMainActivityKt59) as Function2<Composer, Int, Unit>
    internal val lambda_152: Function2<Composer, Int, Unit> = composableLambdaInstance(760115473, false, ComposableSingletonsMainActivityKt60) as Function2<Composer, Int, Unit>
    internal val lambda_153: Function2<Composer, Int, Unit> = composableLambdaInstance(-222996844, false, ComposableSingletonsMainActivityKt61) as Function2<Composer, Int, Unit>
    internal val lambda_154: Function2<Composer, Int, Unit> = composableLambdaInstance(-1982356715, false, ComposableSingletonsMainActivityKt62) as Function2<Composer, Int, Unit>
    internal val lambda_155: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1313165911, false, ComposableSingletonsMainActivityKt63) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_156: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(102738616, false, ComposableSingletonsMainActivityKt64) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_157: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(393436198, false, ComposableSingletonsMainActivityKt65) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_158: Function2<Composer, Int, Unit> = composableLambdaInstance(-1078274866, false, ComposableSingletonsMainActivityKt66) as Function2<Composer, Int, Unit>
    internal val lambda_159: Function2<Composer, Int, Unit> = composableLambdaInstance(122866477, false, ComposableSingletonsMainActivityKt67) as Function2<Composer, Int, Unit>
    internal val lambda_160: Function2<Composer, Int, Unit> = composableLambdaInstance(-1321814629, false, ComposableSingletonsMainActivityKt69) as Function2<Composer, Int, Unit>
    internal val lambda_161: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-618004195, false, ComposableSingletonsMainActivityKt70) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_162: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-556017236, false, ComposableSingletonsMainActivityKt71) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_163: Function2<Composer, Int, Unit> = composableLambdaInstance(358064433, false, ComposableSingletonsMainActivityKt72) as Function2<Composer, Int, Unit>
    internal val lambda_164: Function2<Composer, Int, Unit> = composableLambdaInstance(-334624040, false, ComposableSingletonsMainActivityKt73) as Function2<Composer, Int, Unit>
    internal val lambda_165: Function2<Composer, Int, Unit> = composableLambdaInstance(-1633658912, false, ComposableSingletonsMainActivityKt74) as Function2<Composer, Int, Unit>
    internal val lambda_166: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-886477378, false, ComposableSingletonsMainActivityKt75) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_167: Function2<Composer, Int, Unit> = composableLambdaInstance(-143090207, false, ComposableSingletonsMainActivityKt76) as Function2<Composer, Int, Unit>
    internal val lambda_168: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(604091327, false, ComposableSingletonsMainActivityKt77) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_169: Function2<Composer, Int, Unit> = composableLambdaInstance(1994382714, false, ComposableSingletonsMainActivityKt78) as Function2<Composer, Int, Unit>
    internal val lambda_170: Function2<Composer, Int, Unit> = composableLambdaInstance(-366786015, false, ComposableSingletonsMainActivityKt80) as Function2<Composer, Int, Unit>
    internal val lambda_171: Function2<Composer, Int, Unit> = composableLambdaInstance(-1456920093, false, ComposableSingletonsMainActivityKt81) as Function2<Composer, Int, Unit>
    internal val lambda_172: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-709738559, false, ComposableSingletonsMainActivityKt82) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_173: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(438120739, false, ComposableSingletonsMainActivityKt83) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_174: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-768610836, false, ComposableSingletonsMainActivityKt84) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_175: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1233275434, false, ComposableSingletonsMainActivityKt85) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_176: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-990187950, false, ComposableSingletonsMainActivityKt86) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_177: Function2<Composer, Int, Unit> = composableLambdaInstance(-1300894620, false, ComposableSingletonsMainActivityKt87) as Function2<Composer, Int, Unit>
    internal val lambda_178: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1038232187, false, ComposableSingletonsMainActivityKt88) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_179: Function2<Composer, Int, Unit> = composableLambdaInstance(593181152, false, ComposableSingletonsMainActivityKt89) as Function2<Composer, Int, Unit>
    internal val lambda_180: Function2<Composer, Int, Unit> = composableLambdaInstance(1158610328, false, ComposableSingletonsMainActivityKt91) as Function2<Composer, Int, Unit>
    internal val lambda_181: Function2<Composer, Int, Unit> = composableLambdaInstance(884042243, false, ComposableSingletonsMainActivityKt92) as Function2<Composer, Int, Unit>
    internal val lambda_182: Function2<Composer, Int, Unit> = composableLambdaInstance(474918239, false, ComposableSingletonsMainActivityKt93) as Function2<Composer, Int, Unit>
    internal val lambda_183: Function2<Composer, Int, Unit> = composableLambdaInstance(-1474166288, false, ComposableSingletonsMainActivityKt94) as Function2<Composer, Int, Unit>
    internal val lambda_184: Function2<Composer, Int, Unit> = composableLambdaInstance(1830249871, false, ComposableSingletonsMainActivityKt95) as Function2<Composer, Int, Unit>
    internal val lambda_185: Function2<Composer, Int, Unit> = composableLambdaInstance(-1932958002, false, ComposableSingletonsMainActivityKt96) as Function2<Composer, Int, Unit>
    internal val lambda_186: Function2<Composer, Int, Unit> = composableLambdaInstance(-1646970331, false, ComposableSingletonsMainActivityKt97) as Function2<Composer, Int, Unit>
    internal val lambda_187: Function2<Composer, Int, Unit> = composableLambdaInstance(2035923943, false, ComposableSingletonsMainActivityKt98) as Function2<Composer, Int, Unit>
    internal val lambda_188: Function2<Composer, Int, Unit> = composableLambdaInstance(-450629690, false, ComposableSingletonsMainActivityKt99) as Function2<Composer, Int, Unit>
    internal val lambda_189: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-90157461, false, ComposableSingletonsMainActivityKt100) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_190: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1212213574, false, ComposableSingletonsMainActivityKt102) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_191: Function2<Composer, Int, Unit> = composableLambdaInstance(-171610050, false, ComposableSingletonsMainActivityKt103) as Function2<Composer, Int, Unit>
    internal val lambda_192: Function2<Composer, Int, Unit> = composableLambdaInstance(-2071526529, false, ComposableSingletonsMainActivityKt104) as Function2<Composer, Int, Unit>
    internal val lambda_193: Function2<Composer, Int, Unit> = composableLambdaInstance(1399044932, false, ComposableSingletonsMainActivityKt105) as Function2<Composer, Int, Unit>
    internal val lambda_194: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(771585723, false, ComposableSingletonsMainActivityKt106) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_195: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-872363046, false, ComposableSingletonsMainActivityKt107) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_196: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(420886503, false, ComposableSingletonsMainActivityKt108) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_197: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1223062266, false, ComposableSingletonsMainActivityKt109) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_198: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(100983896, false, ComposableSingletonsMainActivityKt110) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_199: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1700094844, false, ComposableSingletonsMainActivityKt111) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_200: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-672832684, false, ComposableSingletonsMainActivityKt114) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_201: Function2<Composer, Int, Unit> = composableLambdaInstance(-1430452602, false, ComposableSingletonsMainActivityKt115) as Function2<Composer, Int, Unit>
    internal val lambda_202: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-315292166, false, ComposableSingletonsMainActivityKt116) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_203: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1488125983, false, ComposableSingletonsMainActivityKt117) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_204: Function2<Composer, Int, Unit> = composableLambdaInstance(-1704866195, false, ComposableSingletonsMainActivityKt118) as Function2<Composer, Int, Unit>
    internal val lambda_205: Function2<Composer, Int, Unit> = composableLambdaInstance(-533657524, false, ComposableSingletonsMainActivityKt119) as Function2<Composer, Int, Unit>
    internal val lambda_206: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1565991365, false, ComposableSingletonsMainActivityKt120) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_207: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-431876144, false, ComposableSingletonsMainActivityKt121) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_208: Function2<Composer, Int, Unit> = composableLambdaInstance(-644234214, false, ComposableSingletonsMainActivityKt122) as Function2<Composer, Int, Unit>
    internal val lambda_209: Function2<Composer, Int, Unit> = composableLambdaInstance(-42367898, false, ComposableSingletonsMainActivityKt123) as Function2<Composer, Int, Unit>
    internal val lambda_210: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2118674589, false, ComposableSingletonsMainActivityKt125) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_211: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-485549747, false, ComposableSingletonsMainActivityKt126) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_212: Function2<Composer, Int, Unit> = composableLambdaInstance(-194644475, false, ComposableSingletonsMainActivityKt127) as Function2<Composer, Int, Unit>
    internal val lambda_213: Function2<Composer, Int, Unit> = composableLambdaInstance(351748166, false, ComposableSingletonsMainActivityKt128) as Function2<Composer, Int, Unit>
    internal val lambda_214: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1583678585, false, ComposableSingletonsMainActivityKt129) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_215: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1721417662, false, ComposableSingletonsMainActivityKt130) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_216: Function2<Composer, Int, Unit> = composableLambdaInstance(-36349429, false, ComposableSingletonsMainActivityKt131) as Function2<Composer, Int, Unit>
    internal val lambda_217: Function2<Composer, Int, Unit> = composableLambdaInstance(180005442, false, ComposableSingletonsMainActivityKt132) as Function2<Composer, Int, Unit>
    internal val lambda_218: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1758153759, false, ComposableSingletonsMainActivityKt133) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_219: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1696890030, false, ComposableSingletonsMainActivityKt134) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_220: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(804756535, false, ComposableSingletonsMainActivityKt136) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_221: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1104324699, false, ComposableSingletonsMainActivityKt137) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_222: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2003678041, false, ComposableSingletonsMainActivityKt138) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_223: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(710773298, false, ComposableSingletonsMainActivityKt139) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_224: Function2<Composer, Int, Unit> = composableLambdaInstance(744703782, false, ComposableSingletonsMainActivityKt140) as Function2<Composer, Int, Unit>
    internal val lambda_225: Function2<Composer, Int, Unit> = composableLambdaInstance(-1386961305, false, ComposableSingletonsMainActivityKt141) as Function2<Composer, Int, Unit>
    internal val lambda_226: Function2<Composer, Int, Unit> = composableLambdaInstance(538770758, false, ComposableSingletonsMainActivityKt142) as Function2<Composer, Int, Unit>
}
